package colab.um.ode;

import colab.um.parser.JParserException;
import colab.um.parser.JParserExpr;

import java.util.Date;
import java.util.Vector;

/**
 * ODE Variable class
 */
public class JOdeVar
{
    /**
     * Independent time variable type
     */
    public static final int TIME = 0;
    /**
     * Auxiliary variable type
     */
    public static final int AUX = 1;
    /**
     * Stock or Flow variable type
     */
    public static final int STOCK = 2;
    /**
     * Constant variable type
     */
    public static final int CONST = 3;
    /**
     * Graph variable type
     */
    public static final int GRAPH = 4;
    //--------------------------------
    private int type = AUX;
    /**
     * value is the committed value, value_tmp the one being computed, old1 and old2 the values of
     * the last two steps.
     */
    private String name = "name";
    private String expr = "";
    private String init = "0";
    private double value = 0;
    private double value_tmp = 0;
    private double value_old1 = 0;
    private double value_old2 = 0;
    //--
    private String xVarName;
    /**
     * Null until setGraph() is called.
     */
    private Vector<Double> xValues;
    private Vector<Double> yValues;
    
    /**
     * Create an empty ODE variable
     */
    public JOdeVar()
    {
    }
    /**
     * Create a new ODE variable.
     */
    public JOdeVar(String aName,int aType,String initExpr,String varExpr)
    {
        name = aName;
        type = aType;
        init = initExpr;
        expr = varExpr;
    }
    //----------------------------------------
    /**
     * Returns the name of the variable.
     */
    public String getName()
    {
        return(name);
    }
    /**
     * Returns the type of the variable.
     */
    public int getType()
    {
        return(type);
    }
    /**
     * Returns the expression of the variable.
     */
    public String getExpr()
    {
        return(expr);
    }
    /**
     * Returns the initial expression of the variable.
     */
    public String getInit()
    {
        return(init);
    }
    /**
     * Returns the current value of the variable.
     */
    public double getValue()
    {
        return(value);
    }
    /**
     * Returns the last calculated value of the variable.
     */
    public double getValueTmp()
    {
        return(value_tmp);
    }
    /**
     * Returns the older value (tStart - tStep) of the variable.
     */
    public double getValueOld1()
    {
        return(value_old1);
    }
    /**
     * Returns the older value (tStart - 2 tStep) of the variable.
     */
    public double getValueOld2()
    {
        return(value_old2);
    }
    //----------------------------------------
    /**
     * Sets the name of the variable.
     */
    public void setName(String aName)
    {
        name = aName;
    }
    /**
     * Sets the type of the variable.
     */
    public void setType(int aType)
    {
        type = aType;
    }
    /**
     * Sets the expression of the variable.
     */
    public void setExpr(String varExpr)
    {
        expr = varExpr;
    }
    /**
     * Sets the initial expression of the variable.
     */
    public void setInit(String initExpr)
    {
        init = initExpr;
    }
    /**
     * Sets the value of the variable.
     */
    public void setValue(double newValue)
    {
        value = newValue;
    }
    /**
     * Sets the last calculated value of the variable.
     */
    public void setValueTmp(double newValue)
    {
        value_tmp = newValue;
    }
    /**
     * Sets the older value (tStart - tStep) of the variable.
     */
    public void setValueOld1(double newValue)
    {
        value_old1 = newValue;
    }
    /**
     * Sets the older value (tStart - 2 tStep) of the variable.
     */
    public void setValueOld2(double newValue)
    {
        value_old2 = newValue;
    }
    //----------------------------------------
    /**
     * Copies value to the tmp value.
     */
    public void valueToTmp()
    {
        value_tmp = value;
    }
    /**
     * Copies the last calculated value to the value variable.
     */
    public void tmpToValue()
    {
        value = value_tmp;
    }
    //----------------------------------------
    public void valueToOld1()
    {
        value_old1 = value;
    }
    //----
    public void valueToOld2()
    {
        value_old2 = value;        
    }
    /**
     * Must precede valueToOld1() when shifting history.
     */
    public void old1ToOld2()
    {
        value_old2 = value_old1;        
    }
    //----------------------------------------
    /**
     * Returns the X var name of the variable graph.
     */
    public String getXvar()
    {
        return(xVarName);
    }
    /**
     * Returns the X var values of the variable graph.
     */
    public Vector<Double> getValuesX()
    {
        return(xValues);
    }
    /**
     * Returns the Y var values of the variable graph.
     */
    public Vector<Double> getValuesY()
    {
        return(yValues);
    }
    //----------------------------------------
    //--- xType: none/date, mthI: constant/linear, mthE: null/linear
    public void setGraph(String xName,String xType,String mthI,String mthE,Vector vx,Vector vy)
    {
        long firstTime=0;
        double d=0;
        boolean xDate;
        //--
        xDate = "date".equals(xType);
        //-----
        xVarName = xName;
        //--- get x values
        if (xDate) {
            // With date x values the list must not be empty, since firstElement() throws on an
            // empty Vector.
            Date firstDate = (Date) vx.firstElement();
            firstTime = firstDate.getTime();
        }
        int nx = vx.size();
        xValues = new Vector<Double>();
        for (int i=0;i<nx;i++) {
            if (xDate) {
                Date aDate = (Date) vx.elementAt(i);
                // Days after the first date plus one hour: the first date gives 3600000/86400000,
                // about 0.0417, and one day later about 1.0417.
                d = (aDate.getTime()-firstTime+3600*1000) / (24.0*3600.0*1000.0);
                xValues.add(new Double(d));
            }
            else {
                // Any xType other than "date" requires every element to be a Double.
                xValues.add((Double) vx.elementAt(i));
            }
        }
        //--- get y values
        int ny = vy.size();
        yValues = new Vector<Double>();
        if (ny > 0) {
            // Only the first element decides whether all y values are treated as dates; an empty
            // list leaves yValues empty.
            if (vy.firstElement() instanceof Date) {
                Date firstDate = (Date) vy.firstElement();
                firstTime = firstDate.getTime();
                for (int i=0;i<ny;i++) {
                    Date aDate = (Date) vy.elementAt(i);
                    d = (aDate.getTime()-firstTime+3600*1000) / (24.0*3600.0*1000.0);
                    yValues.add(new Double(d));
                }
            }
            else {
                for (int i=0;i<ny;i++) {
                    yValues.add((Double) vy.elementAt(i));
                }
            }
        }
    }
    //----------------------------------------
    public static boolean isNumber(String aExpr)
    {
        // Null counts as not a number.
        if (aExpr == null) return(false);
        boolean valid = false;
        // A separate parser instance is used, so the solver's registered variables play no part.
        JParserExpr parser = new JParserExpr();
        try {
            valid = parser.validate(aExpr);
        }
        catch (JParserException ex) {
            return(false);
        }
        // True only when the text validates and the parser reports it constant; a validation
        // exception gives false.
        if (parser.isConstant() && valid) return(true);
        return(false);
    }
}
