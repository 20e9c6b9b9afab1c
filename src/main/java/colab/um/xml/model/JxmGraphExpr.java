/*
 * Holds a lookup graph described by a GRAPH(...) expression: two variable names, interpolation and
 * extrapolation method names, x and y ranges and a point count np. setGraphExpr resets to
 * defaults, parses the expression, derives step from the x range and np, rebuilds the sample
 * vectors vx and vy, then overlays any listed y values. getGraphExpr writes the same format back
 * without the x samples, so parsing always regenerates them from xmin, step and np. The range
 * setters only recompute step, so initGraphData must be called afterwards for the vectors to
 * follow.
 */
package colab.um.xml.model;

import colab.um.tools.JTools;
import colab.um.xml.types.JxtTools;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Java XML Model Graph Expression Syntax Class
 * expr="GRAPH(nameVarX;nameVarY;methodInterp;methodExtrap;Xmin;Xmax;Ymin;Ymax;np[;[y1,...,yn]])"
 */
public class JxmGraphExpr {
    private String methodI,methodE;
    private int np;
    private double xmin, xmax;
    private double ymin, ymax;
    /**
     * Spacing between consecutive x samples, kept at (xmax-xmin)/(np-1) by recalcStep.
     */
    private double step;
    private String nameVarX,nameVarY;
    /**
     * Parallel sample vectors, np long after initGraphData and null until initGraphExpr or
     * setGraphExpr runs.
     */
    private Vector<Double> vx;
    private Vector<Double> vy;

    /** Creates a new instance of JxmGraphExpr */
    public JxmGraphExpr() {}

    public JxmGraphExpr(String graphExpr) {
        setGraphExpr(graphExpr);
    }

    /** Init graph */
    public void initGraphData() {
        // Each x is xmin plus i steps, and each y starts at the middle of the y range. With the
        // defaults this gives x = 0,1,...,10 and y = 0.5 for all eleven points. Earlier vectors
        // are replaced, not cleared.
        double px = xmin;
        vx = new Vector<>();
        vy = new Vector<>();
        for(int i=0; i<np; i++) {
            vx.add(px);
            vy.add((ymin+(ymax-ymin)/2));
            px += step;
        }
    }

    /** Init values for graph expr */
    public void initGraphExpr() {
        // These defaults agree with each other: 11 points over 0..10 give step (10-0)/(11-1) = 1,
        // so recalcStep is not needed here.
        np = 11;
        xmin = 0;
        xmax = 10;
        ymin = 0;
        ymax = 1;
        step = 1;
        nameVarX = "time";
        nameVarY = "output";
        methodI = "linear";
        methodE = "linear";
        initGraphData();
    }

    /**
     * Recalc step of points for graph data.
     */
    public void recalcStep() {
        // Needs np above 1. For GRAPH(t;y;linear;linear;0;4;0;2;5) this gives (4-0)/(5-1) = 1.
        step = (xmax-xmin)/(np-1);
    }
    
    /** Return true if aExpr is a Graph Expression.
     *  return true if aExpr begin with GRAPH( and end with )
     */
    public static boolean isGraphExpr(String aExpr) {
        return (aExpr == null ? false:aExpr.startsWith("GRAPH(") && aExpr.endsWith(")"));
    }
    
    /** Get nameVarX. */
    public String getNameVarX() {
        return nameVarX;
    }
    
    /** Get nameVarY. */
    public String getNameVarY() {
        return nameVarY;
    }
    
    /** Get methodI. */
    public String getMethodI() {
        return methodI;
    }
    
    /** Get methodE. */
    public String getMethodE() {
        return methodE;
    }
    
    /** Get np. */
    public int getNP() {
        return np;
    }
    
    /** Get xmin. */
    public double getXmin() {
        return xmin;
    }

    /** Get xmin minus two steps. */
    public double getXmin2S() {
        // Pads the range by two steps on each side, so the defaults give -2 here and 12 from
        // getXmax2S.
        return xmin-(step*2);
    }
    
    /** Get xmax. */
    public double getXmax() {
        return xmax;
    }

    /** Get xmax plus two steps. */
    public double getXmax2S() {
        return xmax+(step*2);
    }
    
    /** Get ymin. */
    public double getYmin() {
        return ymin;
    }
    
    /** Get ymax. */
    public double getYmax() {
        return ymax;
    }
    
    /** Get step. */
    public double getStep() {
        return step;
    }
    
    /** Get the X values. */
    public Vector<Double> getValuesX() {
        // Returns the stored vector itself, so a caller's edits change the graph data.
        return vx;
    }
    
    /** Get the Y values. */
    public Vector<Double> getValuesY() {
        return vy;
    }

    /** Get the X values. */
    public Vector<String> getStringValuesX() {
        Vector<String> v = new Vector<>();
        // A graph that was never initialised yields an empty vector rather than null.
        if (vx != null) {
            for(Double d:vx) {
                v.add(d.toString());
            }
            return v;
        } else {
            return v;
        }
    }

    /** Get the Y values. */
    public Vector<String> getStringValuesY() {
        Vector<String> v = new Vector<>();
        if (vy != null) {
            for(Double d:vy) {
                v.add(d.toString());
            }
            return v;
        } else {
            return v;
        }
    }

    /** Set np. */
    public void setNP(int n) {
        np = n;
        recalcStep();
    }
    
    /** Set xmin. */
    public void setXmin(double d) {
        // Clamped so xmin never passes xmax. With xmax 10, setXmin(12) stores 10 and step becomes
        // 0. vx is not rebuilt.
        xmin = (d < xmax ? d:xmax);
        recalcStep();
    }
    
    /** Set xmax. */
    public void setXmax(double d) {
        xmax = (d > xmin ? d:xmin);
        recalcStep();
    }
    
    /** Set ymin. */
    public void setYmin(double d) {
        ymin = (d < ymax ? d:ymax);
        recalcStep();
    }
    
    /** Set ymax. */
    public void setYmax(double d) {
        ymax = (d > ymin ? d:ymin);
        recalcStep();
    }
    
    /** Set methodI. */
    public void setMethodI(String m) {
        methodI = m;
    }
    
    /** Set methodE. */
    public void setMethodE(String m) {
        methodE = m;
    }
    
    /** Set nameVarX. */
    public void setNameVarX(String s) {
        nameVarX = s;
    }
    
    /** Set nameVarY. */
    public void setNameVarY(String s) {
        nameVarY = s;
    }
    
    /** Set Graph Expression with this format:
     *  "GRAPH(nameVarX;nameVarY;methodI;methodE;Xmin;Xmax;Ymin;Ymax;NP[;[y1,...,yn]])"
     */
    public void setGraphExpr(String expr) {
        try {
            // Defaults are applied first, so a string that is not a graph expression keeps the
            // defaults. One that fails part way keeps partly parsed values.
            initGraphExpr();
            if(isGraphExpr(expr)) {
                // Strips the six characters of GRAPH( and the closing parenthesis.
                String s = expr.substring(6,expr.length()-1);
                // StringTokenizer skips empty fields, so an empty item shifts every later value.
                // Too few items throw NoSuchElementException, which the catch below reports.
                StringTokenizer st = new StringTokenizer(s,";",false);
                nameVarX = st.nextToken();
                nameVarY = st.nextToken();
                methodI  = st.nextToken();
                methodE  = st.nextToken();
                xmin     = JxtTools.doubleValue(st.nextToken());
                xmax     = JxtTools.doubleValue(st.nextToken());
                ymin     = JxtTools.doubleValue(st.nextToken());
                ymax     = JxtTools.doubleValue(st.nextToken());
                np       = JxtTools.intValue(st.nextToken());
                recalcStep();
                initGraphData();
                // Optional y values.
                if(st.hasMoreTokens()) {
                    String sy = st.nextToken();
                    // Drops the enclosing brackets of [y1,...,yn].
                    sy = sy.substring(1,sy.length()-1);
                    StringTokenizer sty = new StringTokenizer(sy,",",false);
                    int vy_size = vy.size();
                    // Only the first np listed values are used. Extra values are ignored, and
                    // points with no listed value keep the midpoint y.
                    for(int i=0; sty.hasMoreTokens() && i<vy_size; i++) {
                        String sYvalue = sty.nextToken();
                        Double yvalue = JxtTools.doubleValue(sYvalue);
                        vy.setElementAt(yvalue,i);
                    }
                }
            }
        } catch(Exception ex) {
            System.err.println("JxmGraphExpr->setExpr error: bad graph expression format: '"+expr+"' !"+" Exception: "+ex.toString());
        }
    }
    
    /** Return the Graph Expression with this format:
     *  "GRAPH(nameVarX;nameVarY;methodI;methodE;Xmin;Xmax;Ymin;Ymax;NP;[y1,...,yn])"
     **/
    public String getGraphExpr() {
        StringBuffer s = new StringBuffer(128);
        s.append("GRAPH(");
        s.append(nameVarX+";"+nameVarY+";");
        s.append(methodI+";"+methodE+";");
        s.append(JTools.customFormatDot("#0.00",xmin)+";");
        s.append(JTools.customFormatDot("#0.00",xmax)+";");
        s.append(JTools.customFormatDot("#0.00",ymin)+";");
        s.append(JTools.customFormatDot("#0.00",ymax)+";");
        s.append(JTools.customFormat("#0",np)+";");
        // The y list is written only when vy has values.
        if(vy != null) {
            int ny = vy.size();
            if(ny > 0) {
                s.append('[');
                // Every value but the last gets a trailing comma, so the list ends without a
                // separator.
                for(int i=0; i<ny-1; i++) {
                    s.append(JTools.customFormatDot("#0.00",vy.elementAt(i).doubleValue()) + ",");
                }
                s.append(JTools.customFormatDot("#0.00",vy.elementAt(ny-1).doubleValue()) + "]");
            }
        }
        s.append(')');
        return s.toString();
    }
}
