package colab.um.draw;

import colab.um.xml.types.JxtColorScheme;

import java.awt.Color;
import java.util.Vector;

// El conjunto de colores es finito por lo que se lleva una tabla

public class JdColor
{
	private static final int MAX_COLORS=600;
	/**
	 * true marks a palette slot as in use.
	 */
	private static boolean mcolors[]=new boolean[MAX_COLORS];
	private static Vector<Color> vcolors=new Vector<Color>();
	
	static
	{
		for (int i=0;i<MAX_COLORS;i++)
		{
			mcolors[i]=false;
			vcolors.add(JxtColorScheme.getColor(i));
		}
	}
	
	private JdColor(){}
	
	public static void resetColors()
	{
		for (int i=0;i<MAX_COLORS;i++)
			mcolors[i]=false;
	}
	
	public static Color getNewFreeColor()
	{
		int i=0;
		for (;i<MAX_COLORS;i++)
			if (!mcolors[i]) { mcolors[i]=true; break;}
		// Once all 600 slots are taken, the extra colour is not recorded, so freeColor cannot
		// release it.
		return (i<MAX_COLORS)?JxtColorScheme.getColor(i):JxtColorScheme.getNewColor();
	}
	
	public static void freeColor(Color c)
	{
		int ci=vcolors.indexOf(c);
		if (ci>=0) // Buscar el lugar donde llevaba el color
		{
			// Slots ci, ci+20, ci+40... are checked, and the first used one is cleared. For ci=5
			// that is 5, 25, 45...
			for (int i=ci;i<MAX_COLORS;i+=20)
				if (mcolors[i])
				{
					mcolors[i]=false;
					break;
				}
		}
	}
	
	public static void registerColor(Color c)
	{
		int ci=vcolors.indexOf(c);
		if (ci>=0) // Buscar el lugar disponible para asignar el color
		{
			// Takes the first free slot in the same 20-step series.
			for (int i=ci;i<MAX_COLORS;i+=20)
				if (!mcolors[i])
				{
					mcolors[i]=true;
					break;
				}
		}
	}
}
