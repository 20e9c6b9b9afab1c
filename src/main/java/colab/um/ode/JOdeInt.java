/*
 * Advances a set of JOdeVar variables by one time step on each call to step, using Euler, midpoint
 * Runge-Kutta, classic fourth-order Runge-Kutta or Runge-Kutta-Fehlberg with an adaptive step.
 * Working values are read with getValueTmp and results are written back with setValueTmp, while
 * expressions go through the shared JParserExpr, whose variables every stage overwrites. The
 * variable type sets the role: type 2 is integrated, type 0 is set to its value plus the stage's
 * fraction of the step, and types 1, 3 and 4 are recomputed from their expressions before each
 * derivative evaluation.
 */
package colab.um.ode;

import colab.um.parser.JParserException;
import colab.um.parser.JParserExpr;

public class JOdeInt {    
    /**
     * Ids for the constructor's methodId. step switches on the literals 0 to 3, so these values
     * must keep matching, and any other id makes step do nothing.
     */
    public static final int EULER = 0;
    public static final int RK2 = 1;
    public static final int RK4 = 2;
    public static final int RKF45 = 3;
    
    private JParserExpr parser;
    private double stepTime;
    private int method = 0;
    /**
     * Variables in array order. setValuesK recomputes types 1, 3 and 4 in this order, so each one
     * sees fresh values only for those placed before it.
     */
    private JOdeVar[] ev;
    private int evn = 0;
    /**
     * Per-stage increments, one slot per variable, each already multiplied by stepTime. Only the
     * type 2 slots are written.
     */
    private double[] K1;
    private double[] K2;
    private double[] K3;
    private double[] K4;
    private double[] K5;
    private double[] K6;
    private double[] Y5;
    private double[] Y6;
    
    /**
     * SAFETY damps the step ratio. STEP_FACTOR sets the bounds hmax and hmin. ERRTOL is both the
     * absolute tolerance and the acceptance limit for the error ratio, ERRREL is the relative
     * tolerance, and MAXSTEPS caps the retries within one RKF step.
     */
    private static final double SAFETY = 0.84;
    private static final double STEP_FACTOR = 1000.0;
    private static final double ERRTOL = 0.000001;
    private static final double ERRREL = 0.001;
    private static final double MAXSTEPS = 64.;
    /**
     * The step the last RKF solution actually advanced by. By then stepTime already holds the
     * proposal for the next step, so the two can differ.
     */
    private double newStepTime;
    private double stopTime;
    private double hmax;
    private double hmin;
    
    public JOdeInt(JOdeVar[] vars, JParserExpr exprParser, int methodId, double step, double stop) {
        this.ev = vars;
        this.parser = exprParser;
        this.method = methodId;
        this.stepTime = step;
        // The bounds are fixed from the initial step, and setStepTime does not change them. For
        // example, step 0.01 gives hmax 10 and hmin 0.00001.
        hmax = stepTime * STEP_FACTOR;
        hmin = stepTime / STEP_FACTOR;
        this.stopTime = stop;
        this.evn = vars.length;
        K1 = new double [evn];
        K2 = new double [evn];
        K3 = new double [evn];
        K4 = new double [evn];
        K5 = new double [evn];
        K6 = new double [evn];
        Y5 = new double [evn];
        Y6 = new double [evn];
    }
    
    public void setStepTime(double t) {
    	stepTime = t;
    }
    
    public double getStepTime() {
    	return stepTime;
    }
    
    public double getNewStepTime() {
        return newStepTime;
    }
    
    /**
     * Only RKF uses t, to fit the final step to stopTime. The fixed-step methods always advance by
     * stepTime.
     */
    public void step(double t) throws JParserException {
        switch (method) {
            case 0:
                euler_step();
                break;
            case 1:
                rk2_step();
                break;
            case 2:
                rk4_step();
                break;
            case 3:
                rkf_step(t, 0);
                break;
        }
    }
 	
    /**
     * Sets no parser variables and recomputes no types 1, 3 or 4, so each derivative is evaluated
     * with whatever values the parser already holds.
     */
    private void euler_step() throws JParserException {
        double value;
        String aExpr;
        for (int i=0; i<evn; i++) {
            if (ev[i].getType() == 2) {	// si es una variable diferencial
                value = ((JOdeVar) ev[i]).getValueTmp();
                aExpr = ((JOdeVar) ev[i]).getExpr();
                double d = value + stepTime*parser.evaluate(aExpr);
                ((JOdeVar) ev[i]).setValueTmp(d);
            }
        }
    }
    
    /**
     * The first pass stores the recomputed types 1, 3 and 4 in the parser. The second pass fills k
     * with derivative times stepTime for each type 2 variable. Because k holds increments rather
     * than slopes, the stage sums add k entries directly.
     */
    private void setValuesK(double[] k) throws JParserException {
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 2:
                    break;
                case 1:
                case 3:
                case 4:
                    parser.setVar(((JOdeVar) ev[i]).getName(), parser.evaluate(((JOdeVar) ev[i]).getExpr()));
                    break;
            }
        }
        for (int i=0; i<evn; i++) {
            if (ev[i].getType() == 2) {
                k[i] = parser.evaluate(((JOdeVar) ev[i]).getExpr())*stepTime;
            }
        }
    }

    /**
     * Midpoint method: K1 is taken at the start and K2 at the half step with half of K1 added.
     * Working values stay unchanged until the final loop, which sets each to start plus K2.
     */
    private void rk2_step() throws JParserException {
        double d;
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp();
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K1);
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 0.5*stepTime;
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 0.5*K1[i];
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K2);
        for (int i=0; i<evn; i++) {
            if (ev[i].getType() == 2) {
                d = ((JOdeVar) ev[i]).getValueTmp() + K2[i];
                ((JOdeVar) ev[i]).setValueTmp(d);
            }
        }
    }
    
    /**
     * K2 and K3 are evaluated at the half step and K4 at the full step, then combined with weights
     * 1, 2, 2, 1 over 6. Example: for dy/dt = y with y = 1 and step 0.1, the stages give 0.1,
     * 0.105, 0.10525 and 0.110525, so y becomes about 1.10517.
     */
    private void rk4_step() throws JParserException {
        double d;
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp();
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K1);
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 0.5*stepTime;
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 0.5*K1[i];
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K2);
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 0.5*stepTime;
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 0.5*K2[i];
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K3);
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                    d = ((JOdeVar) ev[i]).getValueTmp() + stepTime;
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp() + K3[i];
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K4);
        for (int i=0; i<evn; i++) {
            if (ev[i].getType() == 2) {
                d = ((JOdeVar) ev[i]).getValueTmp() + (K1[i]+2.0*K2[i]+2.0*K3[i]+K4[i])/6.0;
                ((JOdeVar) ev[i]).setValueTmp(d);
            }
        }   
    }
    
    /**
     * Scales h by SAFETY*(ERRTOL/errorEst)^0.25, keeps the factor between 0.1 and 4, then clamps
     * the result to hmin..hmax. A zero error keeps h. Example: errorEst 16*ERRTOL gives delta
     * 0.84*0.5 = 0.42, so a step of 0.1 becomes 0.042.
     */
    private double computeStepTime(double errorEst, double h) {
        double delta;
        
        if (errorEst == 0.0) return h;
        
        delta = SAFETY * Math.pow(ERRTOL/errorEst, 0.25);
        if (delta < 0.1) h *= 0.1;
        else if (delta > 4.) h *= 4.;
        else h *= delta;
        
        if (h > hmax) h = hmax;
        else if (h < hmin) h = hmin;
        
        return h;
    }
    
    /**
     * Commits the same formula used for Y5 into each type 2 working value. K2 and K6 carry no
     * weight in it.
     */
    private void computeSolution() {
        double d;
        for (int i=0; i<evn; i++) {
            if (ev[i].getType() == 2) {
                d = ((JOdeVar) ev[i]).getValueTmp() + 25./216.*K1[i]+1408./2565.*K3[i] +2197./4104.*K4[i] -K5[i]/5.;
                ((JOdeVar) ev[i]).setValueTmp(d);	
            }
        }
    }
    
    /**
     * Shrinks stepTime so the next step lands on stopTime. At time 9.95 with step 0.1 and stop 10,
     * it becomes 0.05. abs keeps the step non-negative. Less than hmin before stopTime, the step
     * is left alone, so no zero step is taken.
     */
    private void checkLastTime(double currentTime) {
        if ((currentTime + stepTime) >= stopTime && (stopTime - currentTime) >= hmin) {
            stepTime = Math.abs(stopTime - currentTime);
        }
    }
    
    /**
     * One Fehlberg step of six stages, with type 0 variables placed at 0, 1/4, 3/8, 12/13, 1 and
     * 1/2 of stepTime. nStep counts the retries made through recursion, starting at 0 from step.
     */
    private void rkf_step(double currentTime, int nStep) throws JParserException {
        double d;
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp();
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K1);
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 0.25*stepTime;
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 0.25*K1[i];
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K2);
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 0.375*stepTime;
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 3./32.*K1[i] + 9./32.*K2[i];
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K3);
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 12./13.*stepTime;
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 1932./ 2197.*K1[i]-7200./ 2197.*K2[i]+ 7296./ 2197.*K3[i];
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K4);
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                    d = ((JOdeVar) ev[i]).getValueTmp() + stepTime;
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 439./216.*K1[i]-8.*K2[i]+ 3680./513.*K3[i]-845./4104.*K4[i];
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K5);
        for (int i=0; i<evn; i++) {
            switch (ev[i].getType()) {
                case 0:
                    d = ((JOdeVar) ev[i]).getValueTmp() + 0.5*stepTime;
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
                case 2:
                    d = ((JOdeVar) ev[i]).getValueTmp() -8./27.*K1[i]+2.*K2[i]-3544./2565.*K3[i]+1859./4104.*K4[i]-11./40.*K5[i];
                    parser.setVar(((JOdeVar) ev[i]).getName(), d);
                    break;
            }
        }
        setValuesK(K6);
        
        double err = 0.0;
        double tol = 0.0;
        double maxErrorEst = 0.0;
        for (int i=0; i<evn; i++) {
            if (ev[i].getType() == 2) {
                Y5[i] = ((JOdeVar) ev[i]).getValueTmp() + 25./216.*K1[i] + 1408./2565.*K3[i]
                + 2197./4104.*K4[i] -K5[i]/5.;

                Y6[i] = ((JOdeVar) ev[i]).getValueTmp() + 16./135.*K1[i]+6656./12825.*K3[i]+28561./56430.*K4[i]
                -9./50.*K5[i]+2./55.*K6[i];

                err = Math.abs(Y6[i]-Y5[i]);
                tol = ERRREL*Math.abs(Y5[i])+ERRTOL;
                if (tol != 0.0) {
                    // The largest error ratio decides acceptance. Example: Y5 = 2.0 and Y6 =
                    // 2.0000021 give err 0.0000021 over tol 0.002001, a ratio of about 0.00105,
                    // which is above ERRTOL, so the step is rejected.
                    maxErrorEst = Math.max(maxErrorEst, err/tol);
                }
            }
        }
 
        // After more than 64 retries, at nStep 65, the current attempt is kept whatever its error,
        // and the next step drops to hmin.
        if (nStep > MAXSTEPS) { // If number of steps is greater than MAXSTEPS
            computeSolution();
            newStepTime = stepTime;
            stepTime = hmin;
            return;
        }
        
        // On acceptance the result is committed and the used step recorded. The next step is
        // proposed from the error, then shortened if it would pass stopTime from the new time.
        if (maxErrorEst < ERRTOL) { // If error is less than tolerance
            computeSolution();
            newStepTime = stepTime;
            stepTime = computeStepTime(maxErrorEst, stepTime);
            checkLastTime(currentTime + newStepTime);
        } else {
            newStepTime = stepTime;
            stepTime = computeStepTime(maxErrorEst, stepTime);
            // A rejected step whose new proposal sits at a bound is kept rather than retried,
            // since a retry at hmin could not shrink the step any further.
            if ((stepTime == hmin) || (stepTime == hmax)) {
                computeSolution();
                checkLastTime(currentTime + newStepTime);
                return;
            }
            // restore the values and retry with the new step time
            for (int i=0; i<evn; i++) {
                ((JOdeVar) ev[i]).valueToTmp();
                // Every variable, whatever its type, gets its parser value reset from getValue.
                // The retry therefore starts again from the committed state, at the unchanged
                // currentTime and with nStep one higher.
                parser.setVar(((JOdeVar) ev[i]).getName(), ((JOdeVar) ev[i]).getValue());
            }
            checkLastTime(currentTime);
            rkf_step(currentTime, nStep+1);
        }
    }
}
