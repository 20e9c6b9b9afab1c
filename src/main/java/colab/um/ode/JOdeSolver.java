package colab.um.ode;

import colab.um.parser.JParserException;
import colab.um.parser.JParserExpr;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Integration library for differential equations
 */
public class JOdeSolver
{
    /**
     * Cap on adaptive Runge-Kutta 45 sub-steps within one call to step(); reaching it throws
     * JOdeException.
     */
    private static final int MAX_STEPS = 500;
    //----------------------------------------
    private JParserExpr parser = new JParserExpr();
    /**
     * Stays null until compileModel(), so reset() and step() must not run before it.
     */
    private JOdeInt odeInt = null;
    //---
    private double startTime = 0;
    private double stopTime = 10;
    private double stepTime = 0.1;
    /**
     * Output clock, moved forward by exactly stepTime on each step() call.
     */
    private double currentTime = 0;
    /**
     * Method code: 0 Euler, 1 Runge-Kutta 2, 2 Runge-Kutta 4, 3 Runge-Kutta 45, as read by
     * getMethodName().
     */
    private int odeMethod = 0;
    //----------------------------------------
    private Hashtable<String,JOdeVar> vars = new Hashtable<String,JOdeVar>();
    /**
     * Compiled evaluation order: time at index 0, then constants, then the other variables with
     * dependencies first; evn holds its length.
     */
    private JOdeVar ev[];
    /**
     * Empty placeholder until addVar() registers a TIME variable, which replaces it.
     */
    private JOdeVar evTime = new JOdeVar();
    private int evn = 0;
    /**
     * Aux values recomputed by the last setValue() call, keyed by name.
     */
    private Hashtable<String,Double> linkedVars = new Hashtable<String,Double>();
    //----------------------------------------
    private double rkfStepTime = 0.1;
    private double rkfCurrentTime = 0;
    /**
     * Start of the last adaptive interval; stock values at its start and end sit in old2 and old1,
     * which interpolate() reads.
     */
    private double rkfPreviousTime = 0;
    //----------------------------------------
    // Sorting of variables. Returns array of sorted variables
    private JOdeVar[] getSortedVars() throws JOdeException
    {
        // Only init expressions are inspected: variables whose init is not a plain number are
        // reordered so those they reference come first, using one pass in hashtable order.
        JOdeVar var;
        Vector<JOdeVar> sortedVars = new Vector<JOdeVar>();
        Vector<String> names = new Vector<String>();
        //=== extract variables that are not constants
        for (JOdeVar v:vars.values()) {
            String aExpr = v.getInit();
            if (!JOdeVar.isNumber(aExpr)) {
                sortedVars.add(v);
                names.add(v.getName());
            }
        }
        //=== sort variables
        for (JOdeVar v:sortedVars) {
            String aExpr = v.getInit();
            // p is the current slot of v; anything it uses that sits after p is moved in front of
            // it.
            int p = names.indexOf(v.getName());
            Vector<String> pvar = parser.getExprVars(aExpr);
            for (String vexp:pvar) {
                //-- find vexp in names starting at p+1
                int k = names.indexOf(vexp,p+1);
                if (k>=0) {
                    //-- move the dependency before the variable that uses it
                    String s = (String) names.elementAt(k);
                    names.remove(k);
                    // Example: names [a, b] with a's init "b*2": p=0, k=1, b moves to 0, giving
                    // [b, a] and p=1.
                    names.insertElementAt(s,p);
                    // Keeps v just after the dependency that was inserted in front of it.
                    p++;
                }
            }
        }
        //=====
        String msg;
        System.out.println("**************************************************");
        System.out.println("EVALUATION ORDER OF VARIABLES");
        System.out.println("**************************************************");
        //=== set the variables in the good order
        int i = 0;
        // Sized to the full model; the time variable takes slot 0, so it must be one of the
        // entries in vars.
        JOdeVar it[] = new JOdeVar[vars.size()];
        it[i++] = evTime;
        msg = "t.a["+0+"]="+evTime.getName();
        System.out.println(msg);
        //=== constants first
        for (JOdeVar v:vars.values()) {
            // The time variable already sits in slot 0 and is skipped here so it is not placed
            // twice.
            if (v.getType()!=JOdeVar.TIME) {
                String aExpr = v.getInit();
                if (JOdeVar.isNumber(aExpr)) {
                    it[i++] = v;
                    msg = "c.a["+(i-1)+"]="+v.getName();
                    System.out.println(msg);
                }
            }
        }
        //=== variables
        for (String s:names) {
            var = (JOdeVar) vars.get(s);
            it[i++] = var;
            msg = "v.a["+(i-1)+"]="+s;
            System.out.println(msg);
        }
        //=== controls
        if (i != vars.size()) {
            // Thrown when the three groups do not fill the array exactly.
            msg = "******** JOdeSolver sort variables ERROR!!! ********\n";
            msg += "******** report error to: maintainer@mail.example ********\n";
            System.err.println(msg);
            throw new JOdeException(msg);
        }
        System.out.println("**************************************************");
        //=====
        return(it);
    }
    //----------------------------------------
    // Reset all variables with InitValue 
    private void initVariables() throws JOdeException
    {
        try {
            String aExpr;
            double d;
            JOdeVar v;
            // Runs in sorted order, so each init expression sees the values already pushed to the
            // parser for the variables before it.
            for (int i=0;i<evn;i++) {
                v = ev[i];
                aExpr = v.getInit();
                d = parser.evaluate(aExpr);
                v.setValue(d);
                v.setValueTmp(d);
                // All history slots start at the init value, so the first Runge-Kutta 45 restore
                // and interpolation begin from it.
                v.setValueOld1(d);
                v.setValueOld2(d);
                parser.setVar(v.getName(),d);
            }
        }
        catch (Exception ex) {
            // Only the message of the original exception is carried over.
            throw new JOdeException(ex.getMessage());
        }
    }
    //----------------------------------------
    /**
     * Returns the integration start time. 
     * Time units are defined by time variable.
     * @return the integration start time
     */
    public double getStartTime()
    {
        return(startTime);
    }
    /**
     * Returns the integration stop time. 
     * Time units are defined by time variable.
     * @return the integration stop time
     */
    public double getStopTime()
    {
        return(stopTime);
    }
    /**
     * Returns the integration step time. 
     * Time units are defined by time variable.
     * @return the integration step time
     */
    public double getStepTime()
    {
        return(stepTime);
    }
    /**
     * Returns the name of the selected integration method.
     */
    public String getMethodName()
    {
        String s = "unknown";
        switch (odeMethod) {
            case 0:
                s = "Euler";
                break;
            case 1:
                s = "Runge-Kutta 2";
                break;
            case 2:
                s = "Runge-Kutta 4";
                break;
            case 3:
                s = "Runge-Kutta 45";
                break;
        }
        return(s);
    }
    //----------------------------------------
    /**
     * Returns the integration current time. 
     * Time units are defined by time variable.
     * @return the integration current time
     */
    public double getCurrentTime()
    {
        return(currentTime);
    }
    /**
     * Returns true if is first integration step.
     * @return boolean
     */
    public boolean isFirstStep()
    {
        // Exact double comparison; true right after reset(), or after setup() with time equal to
        // start.
        if (currentTime == startTime) return(true);
        return(false);
    }
    //----------------------------------------
    /**
     * Setup the integration parameters.
     * @param start start time of integration
     * @param stop stop time of integration
     * @param step time interval to step the integration
     * @param method integration method: "Euler", "Runge-Kutta 2", "Runge-Kutta 4" or "Runge-Kutta 45"
     */
    public void setup(double start,double stop,double step,String method)
    {
        startTime = start;
        stopTime = stop;
        stepTime = step;
        // The adaptive step restarts from the fixed step on every setup().
        rkfStepTime = step;
        // An unmatched method name leaves the previous method in place.
        if ("Euler".equals(method)) odeMethod = 0;
        else if ("Runge-Kutta 2".equals(method)) odeMethod = 1;
        else if ("Runge-Kutta 45".equals(method)) odeMethod = 3;
        else if ("Runge-Kutta 4".equals(method)) odeMethod = 2;
        // An existing integrator is rebuilt so it follows the current method, step and stop time.
        if (odeInt != null) odeInt = new JOdeInt(ev,parser,odeMethod,stepTime,stopTime);
    }
    /**
     * Setup the integration parameters.
     * @param start start time of integration
     * @param stop stop time of integration
     * @param step time interval to step the integration
     * @param time current integration time
     * @param method integration method: "Euler", "Runge-Kutta 2", "Runge-Kutta 4" or "Runge-Kutta 45"
     */
    public void setup(double start,double stop,double step,double time,String method)
    {
        setup(start,stop,step,method);
        // Sets the clocks for resuming at time without resetting variable values.
        currentTime = time;
        rkfCurrentTime = time;
        rkfPreviousTime = time;
        evTime.setValue(time);
    }
    /**
     * Returns a hashtable with last calculated values of linked variables.
     * @return Hashtable
     */
    public Hashtable<String,Double> getLinkedVars()
    {
        // The same table is replaced on each setValue(), so a reference kept by a caller goes
        // stale.
        return(linkedVars);
    }
    //----------------------------------------
    /**
     * Clear the model
     */
    public void clearVars()
    {
        // ev and odeInt keep the last compiled model until compileModel() runs again.
        vars.clear();
        parser.clearVars();
    }
    /**
     * Returns an array of sorted model variables.
     * @return JOdeVar[]
     */
    public JOdeVar[] getSortedOdeVars()
    {
        // Null before the first compileModel().
        return(ev);
    }
    /**
     * Returns a Vector of model variables by type.
     * Types: JOdeVar.TIME,.AUX,.STOCK,.CONST 
     * @return Vector
     */
    public Vector<JOdeVar> getOdeVars(int type)
    {
        //=== returns a Vector of variables by type
        Vector<JOdeVar> v = new Vector<JOdeVar>();
        for (JOdeVar ev:vars.values()) {
            if (ev.getType() == type) v.add(ev);
        }
        return(v);
    }
    /**
     * Returns a Hashtable of values of model variables.
     * The Hashtable key is a String (variable name)
     * and Hashtable value is a Double (value of the variable).
     * @return Hashtable
     */
    public Hashtable<String,Double> getValues()
    {
        //=== returns a Hashtable of values (variable name/variable value)
        Hashtable<String,Double> t = new Hashtable<String,Double>();
        for (JOdeVar ev:vars.values()) {
            t.put(ev.getName(),new Double(ev.getValue()));
        }
        return(t);
    }
    /**
     * Add a variable to the model.
     * @param name the name of the variable
     * @param type the type of the variable
     * @param initExpr initial value expression
     * @param varExpr variable expression
     */
    public void addVar(String name,int type,String initExpr,String varExpr)
    {
        JOdeVar ev = new JOdeVar(name,type,initExpr,varExpr);
        // A later TIME variable replaces the earlier one as evTime.
        if (type == JOdeVar.TIME) evTime = ev;
        // A duplicate name replaces the earlier variable.
        vars.put(name,ev);
        try {
            // The parser variable starts at 0; a registration failure is ignored.
            parser.addVar(name,0);
        }
        catch (JParserException ex) {
            //--
        }
    }
    /**
     * Add a graph variable to the model.
     * @param name the name of the graph variable
     * @param xVarName independent t variable of graph
     * @param xType type of x variable: none, date
     * @param methodI interpolation method: linear, constant
     * @param methodE extrapolation method: linear, null
     * @param vx vector of x data values
     * @param vy vector of y data values
     */
    public void addGraph(String name,String xVarName,String xType,String methodI,String methodE,Vector vx,Vector vy)
    {
        // The name serves as both init and expression, so isNumber() rejects it and the graph is
        // sorted and recomputed by evaluating its own name.
        JOdeVar ev = new JOdeVar(name,JOdeVar.GRAPH,name,name);
        ev.setGraph(xVarName,xType,methodI,methodE,vx,vy);
        vars.put(name,ev);
        try {
            // A registration failure is ignored; the variable stays in the model.
            parser.addVarGraph(name,xVarName,methodI,methodE,ev.getValuesX(),ev.getValuesY());
        }
        catch (JParserException ex) {
            //--
        }
    }
    /**
     * Sets value of a variable in the model.
     * @param name the name of the variable
     * @param value the new value of the variable
     */
    public void setValue(String name,double value)
    {
        JOdeVar var = (JOdeVar) vars.get(name);
        // An unknown name is ignored.
        if (var != null) {
            var.setValue(value);
            var.setValueTmp(value);
            try {
                parser.setVar(var.getName(),value);
            }
            catch (JParserException ex) {
                //--
            }
            // Constants get their text rewritten too, so reset() and later recalculation keep the
            // new value.
            if (var.getType() == JOdeVar.CONST) {
                String sValue = String.valueOf(value);
                var.setExpr(sValue);
                var.setInit(sValue);
            }
            //---
            updateVarsValues(name);
        }
    }
    //----------------------------------------
    // Update all aux. variables that depends on changed name
    private void updateLinkedVars(Vector<String> vnames)
    {
        double d;
        String s;
        String expr;
        // Names updated in this round; they are propagated recursively until no further aux
        // variable depends on them.
        Vector<String> loop = new Vector<String>();

        for (String vname:vnames) {
            // Walks the compiled ev array, so compileModel() must have run.
            for (int j=0;j<evn;j++) {
                if (ev[j].getType() == JOdeVar.AUX) {
                    s = ev[j].getName();
                    expr = ev[j].getExpr();
                    Vector<String> v = parser.getExprVars(expr);
                    if (v.contains(vname)) {
                        try {
                            // Each aux variable is evaluated at most once per update, which also
                            // ends the recursion on cycles.
                            if (!linkedVars.containsKey(s)) {
                                d = parser.evaluate(expr);
                                linkedVars.put(s,new Double(d));
                                loop.add(s);
                                parser.setVar(s,d);
                            }
                        }
                        catch (JParserException ex) {
                            //--
                        }
                    }
                }
            }
        }
        //---
        if (!loop.isEmpty()) updateLinkedVars(loop);
    }
    //----------------------------------------
    private void updateVarsValues(String vname)
    {
        // A fresh table for each change, so earlier results are dropped.
        linkedVars = new Hashtable<String,Double>();
        Vector<String> v = new Vector<String>();
        v.add(vname);
        updateLinkedVars(v);
        // Linked values are recomputed once per linked variable, so each sees its updated dependencies.
        for (int n=0;n<linkedVars.size();n++) {
            for (int j=0;j<evn;j++) {
                String s = ev[j].getName();
                if (linkedVars.containsKey(s)) {
                    try {
                        double d = parser.evaluate(ev[j].getExpr());
                        linkedVars.put(s,new Double(d));
                        parser.setVar(s,d);
                    }
                    catch (JParserException ex) {
                        //--
                    }
                }
            }
        }
    }
    //
    //
    //----------------------------------------
    /**
     * Returns true if are more integration steps.
     * @return boolean
     */
    public boolean hasMoreSteps()
    {
        // Tolerance absorbs rounding: at 9.9 with step 0.1 and stop 10 the difference is about 0,
        // so a step remains; at 10 it is 0.1, so none does.
        if (currentTime + stepTime - stopTime < 1e-6) return(true);
        return(false);
    }
    /**
     * Compile model.
     * @throws JOdeException
     */
    public void compileModel() throws JOdeException
    {
        // Must run after all variables are added; the integrator captures the current method, step
        // and stop time.
        ev = getSortedVars();
        evn = ev.length;
        //--
        odeInt = new JOdeInt(ev,parser,odeMethod,stepTime,stopTime);
        reset();
    }
    /**
     * Reset and initialization of the integration process.
     * After all the model variables are defined, compild and initialize the integration process. 
     * @throws JOdeException
     */
    public void reset() throws JOdeException
    {
        currentTime = startTime;
        //---
        rkfCurrentTime = startTime;
        rkfPreviousTime = startTime;
        //---
        evTime.setValue(startTime);
        // Time is pushed to the parser before the init expressions are evaluated, so they can
        // refer to it.
        try {
            parser.setVar(evTime.getName(),startTime);
        }
        catch (JParserException ex) {
            //--
        }
        initVariables();
        // Needs odeInt, so compileModel() must have run.
        odeInt.setStepTime(stepTime);
    }
    /**
     * Do an integration step.
     * @throws JOdeException
     */
    public void step() throws JOdeException
    {
        // For Runge-Kutta 45, adaptive steps run only until the adaptive clock passes nextTime;
        // values are first restored from old1, because the last interpolation overwrote them. The
        // output is then interpolated at nextTime. currentTime still ends on the fixed grid.
        double nextTime = currentTime + stepTime;
        //---
        if (odeMethod == 3) {
            //--- Runge-Kutta 4/5
            if (rkfCurrentTime >= nextTime) {
                //-- interpolate
                interpolate(nextTime);
            }
            else {
                //-- do steps
                for (int i=0;i<evn;i++)  ev[i].setValue(ev[i].getValueOld1());
                int loop_counter=0;
                do {
                    make_step(rkfCurrentTime,rkfStepTime);
                    // The next sub-step size comes from the integrator's estimate after each step.
                    rkfStepTime = odeInt.getNewStepTime();
                    rkfPreviousTime = rkfCurrentTime;
                    rkfCurrentTime += rkfStepTime;
                    loop_counter++;
                }
                while (loop_counter<MAX_STEPS && rkfCurrentTime < nextTime);
                //----
                if (loop_counter>=MAX_STEPS) {
                    // The step cap was reached before the adaptive clock passed nextTime.
                    String msg = "********** JOdeSolver: too much steps !!! **********\n";
                    msg += "Check your model or try to change integration method\n";
                    throw new JOdeException(msg);
                }
                //----
                interpolate(nextTime);
            }
        }
        else {
            //--- Euler, Runge-Kutta 2 or Runge-Kutta 4
            make_step(currentTime,stepTime);
        }
        //---
        currentTime = nextTime;
    }
    //----------------------------------------
    //--- old1 & old2 values not updated
    private void interpolate(double time) throws JOdeException
    {
        try {
            // Set first so that ev[0], the time variable, pushes the new time into the parser.
            evTime.setValue(time);
            int i;
            //----
            //--- Set variables
            for (i=0;i<evn;i++) {
                ev[i].valueToTmp();
                parser.setVar(ev[i].getName(),ev[i].getValue());
            }
            //----
            //--- Make interpolation
            for (i=0;i<evn;i++) {
                if (ev[i].getType() == JOdeVar.STOCK) {
                    double d1 = ev[i].getValueOld2();
                    double d2 = ev[i].getValueOld1();
                    // Linear between old2 at rkfPreviousTime and old1 at rkfCurrentTime; old2=1,
                    // old1=3, interval 0 to 0.4, time 0.1 gives 1.5. A zero dt yields infinity or
                    // NaN, not an exception.
                    double dt = rkfCurrentTime - rkfPreviousTime;
                    double iv = d1 + (d2-d1)/dt*(time - rkfPreviousTime);
                    //--
                    ev[i].setValueTmp(iv);
                    parser.setVar(ev[i].getName(),iv);
                }
            }
            //----
            //--- Recalculate aux., const and graph variables
            for (i=0;i<evn;i++) {
                // Recomputed in sorted order, so each expression sees its dependencies already
                // updated.
                switch (ev[i].getType()) {
                    case JOdeVar.AUX:
                    case JOdeVar.CONST:
                    case JOdeVar.GRAPH:
                        double d = parser.evaluate(ev[i].getExpr());
                        ev[i].setValueTmp(d);
                        parser.setVar(ev[i].getName(),d);
                }
            }
            //----
            //--- values update
            for (i=0;i<evn;i++) {
                ev[i].tmpToValue();
            }
        }
        catch (Exception ex) {
            throw new JOdeException(ex.getMessage());
        }
    }
    //----------------------------------------
    private void make_step(double time,double step) throws JOdeException
    {
        try {
            // The parser holds the end-of-step time while aux, const and graph values are
            // recomputed.
            evTime.setValue(time+step);
            int i;
            //----
            //--- Tmp values update and variables set
            for (i=0;i<evn;i++) {
                ev[i].valueToTmp();
                parser.setVar(ev[i].getName(),ev[i].getValue());
            }
            //----
            //--- Step in ode system
            odeInt.step(time);
            //----
            //--- Update Y variables in parser
            for (i=0;i<evn;i++) {
                // New stock values are read from their tmp slot after the integrator step.
                if (ev[i].getType() == JOdeVar.STOCK) parser.setVar(ev[i].getName(),ev[i].getValueTmp());
            }
            //----
            //--- Recalculate aux., const and graph variables
            for (i=0;i<evn;i++) {
                switch (ev[i].getType()) {
                    case JOdeVar.AUX:
                    case JOdeVar.CONST:
                    case JOdeVar.GRAPH:
                        double d = parser.evaluate(ev[i].getExpr());
                        ev[i].setValueTmp(d);
                        parser.setVar(ev[i].getName(),d);
                }
            }
            //----
            //--- Time swaping
            for (i=0;i<evn;i++) {
                ev[i].tmpToValue();
                //---
                ev[i].old1ToOld2();
                ev[i].valueToOld1();
            }
            //----
        }
        catch (Exception ex) {
            throw new JOdeException(ex.getMessage());
        }
    }
}
