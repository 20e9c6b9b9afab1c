package colab.all.tools.jfreechart;

import colab.all.vt.JvtGraphPlot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Timer driven class for updating colab
 * plot when neccessary. Drawing is done when 
 * series change, at the timer's delay.
 *
 */
public class GraphPlotThread implements ActionListener{
	private long sleepT = 500;
	private JvtGraphPlot plotgraph = null;
	private int no_change = 0;
	private boolean noantialias = false;
	private Timer timer;
	private int ls = 0;
	
	public GraphPlotThread(JvtGraphPlot gp){
		plotgraph = gp;
		timer = new Timer((int)sleepT, this);
	}	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		drawPoints();	
	}
	
	/**
	 * Swing's Timer calls this on the event dispatch thread. While data changes it redraws without
	 * antialiasing, and it redraws once with antialiasing after a quiet spell.
	 */
	public void drawPoints(){
		
		int s = 0;
		s = plotgraph.getNCounts();
		
		// if series have changed or drawing
		// is dirty then draw.
		if(((s != ls) || plotgraph.getDirtyFlag())){
			ls = s;
			no_change = 0;
			plotgraph.setAntiAlias(false);
			noantialias = true;
			plotgraph.fireSeriesChanged();
		}
		// otherwise redraw once with antialiasing after a quiet period
		else{
			no_change++;
			// At the default 500 ms delay one idle tick exceeds 250 ms. At 100 ms it takes 3 ticks
			// (300 ms).
			if(noantialias && (no_change*sleepT) > 250){
				plotgraph.setAntiAlias(true);
				plotgraph.fireSeriesChanged();
				noantialias = false;
			}
		}
		
	}
	
	public void start(){
		timer.start();
	}
	
	public void stop(){
		timer.stop();
	}
	
	public void setRefreshRate(long rate){
		// rate is in redraws per second, and 0 means 100 ms. The delay is floored at 10 ms, so a
		// rate of 200 gives 10 ms, not 5 ms.
		long sleeptime = ((rate == 0) ? 100 : 1000/rate);
		sleepT = ((sleeptime > 9) ? sleeptime : 10);
		timer.setDelay((int)sleepT);	
	}

}
