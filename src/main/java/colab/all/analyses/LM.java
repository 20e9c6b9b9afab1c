package colab.all.analyses;

import Jama.Matrix;

/** Nonlinear least squares fitting by the Levenberg-Marquardt algorithm.
 */

public final class LM
{

    /* ------------------------------------------------------------------- */

    /** Get the final chi-squared
     * @return The final chi-squared after a fit
     */

    public double getChiSquared()
    {
        return mchisq;
    }

    /* ------------------------------------------------------------------- */

    /** Get the final linear correlation coefficient R. If this is much less than
     * one, something is probably wrong.
     * @return The final linear correlation coefficient R after the fit
     */

    public double getLinearCorrelation()
    {
        return mlincor;
    }

    /* ------------------------------------------------------------------- */

    /** Get the final parameters of the fit
     * @return The final parameters of the fit
     */

    public double [] getParams()
    {
        return mparams;
    }

    /* ------------------------------------------------------------------- */


    /** return the value of chi-squared for a function f applied to all
     * x, given parameters a
     * @param x input data
     * @param a parameters to the fit (constants in x and result)
     * @param y result
     * @param s standard deviations for each point
     * @param f function to be solved. 
     * @return value of chi-squared
     */
    static double chiSquared(double [][] x, double [] a, double [] y,
                             double [] s, LMfunc f)
    {
        int npts = y.length;
        double sum = 0.0;
        for (int i = 0; i < npts; i++)
        {
            double d = (y[i] - f.val(x[i], a))/s[i];
            sum += d*d;
        }
        return sum;
    }

    /** calculate linear correlation coefficient for result to input data
     * @param x input data
     * @param a parameters to the fit (constants in x and result)
     * @param y result
     * @param f function to be solved. 
     * @return value of linear correlation coefficient
     */
    static double linCorrelation(double [][] x, double [] a, double [] y, LMfunc f)
    {
        double lincor = 0.0;
        int npts = y.length;
        if (npts  > 0)
        {
            double[] valy = new double[npts];
            for (int i = 0; i < npts; i++)
                valy[i] = f.val(x[i], a);
            lincor = Statistics.lineairCorrelation(y,valy);
            return lincor;
        }
        return lincor;

    }

    /* ------------------------------------------------------------------- */

    /** Function to perform the least squares fit. You must supply an LMfunc
     * object. This function does:
     *
     * <OL>
     * <LI>Do a few checks of the parameters correctness</LI>
     * <LI>Evaluate the partial derivatives of your LMfunc with
     *   respect to the parameters</LI>
     * <LI>Solve for the correction in parameters,</LI>
     * <LI>Calculate new chi-squared,</LI>
     * <LI>Step size correctly if chi-squared is not improved.</LI>
     * <LI>Iterate until the iteration limit is reached or
     * until chi-squared changes by less than the defined limit for four iterations</LI>
     * </OL>
     * 
     * @param x [][] input data, dimension is [number of points][number of variables].
     * Number of variables depends on your function: y = f(x).
     * In the simplest case x[][] = x[][1] where x is the independent variable. 
     * @param a contains the parameters of the fit. The number of parameters
     * must match your function requirements (and be consistent with
     * your function, of course)
     * @param y y[] result of the fit, one value for each row of x
     * @param s data standard deviations used in chiSquared = (y-y_fit)^2/s^2
     * @param vary if true, fit for that parameter, otherwise hold fixed.
     * @param f function to be fitted, see LMfunc
     * @param lambda lambda parameter, start
     * with 1.e-3 and it will automatically be adjusted.
     * @param termepsilon termination epsilon factor.
     * Probably 0.01 is fine. 
     * @param maxiter max number of iterations, eg 100. 
     * @param verbose amount of info to write (currently unused)
     * @throws LMException if the array lengths do not match or a parameter becomes not a number
     */
    public void solve(double [][] x, double [] a, double [] y, double [] s,
                      boolean [] vary,
                      LMfunc f,
                      double lambda,
                      double termepsilon,
                      int maxiter,
                      int verbose) throws LMException
    {
        // First count how many coefficients we are adjusting:
        int a_length = a.length;
        // p_index maps each varied parameter's slot in H and g to its index in a; fixed parameters
        // get no slot. For example, vary {true,false,true} gives p_index {0,2,..} and nparm 2.
        int [] p_index = new int [a_length];
        int ip = 0;
        int i;
        for (i = 0; i < a_length; i++)
            if(vary[i]) p_index[ip++] = i;

        // Number of data points and parameters check:
        int npts = y.length;
        int nparm = ip;
        // Only s and x are checked against y here. vary must have at least a.length entries, or
        // the loop above throws first.
        if (s.length != npts)
            throw new LMException("s length not equal to the number of points");
        if(x.length != npts)
            throw new LMException("x length not equal to the number of points");

        // e0 always holds chi-squared for the last accepted parameters, and every trial step is
        // judged against it.
        double e0 = chiSquared(x,a,y,s,f);
        boolean done = false;
        double[][] H = new double[nparm][nparm];
        double[] g = new double[nparm];
        // The weights are 1/s^2, so a zero standard deviation gives an infinite weight.
        double [] oos2 = new double [s.length];

        for (i = 0; i < npts; i++)
            oos2[i] = 1./(s[i]*s[i]);
        int iter = 0; // iteration counter
        int term = 0; // termination count test


        do
        {
            ++iter;
            // Evaluate alpha and beta matrices:
            int r, c;
            for (r = 0; r < nparm; r++)
                for (c = 0; c < nparm; c++)
                {
                    for (i = 0; i < npts; i++)
                    {
                        // Each entry is cleared on the first point, so H is rebuilt from scratch
                        // every iteration instead of accumulating.
                        if (i == 0)
                            H[r][c] = 0.0;

                        double [] xi = x[i];
                        H[r][c] += (oos2[i] * f.grad(xi, a, p_index[r])*
                                f.grad(xi, a, p_index[c]));
                    }
                }
            // Scaling the diagonal by (1+lambda) blends a Gauss-Newton step (small lambda) with a
            // short scaled gradient step (large lambda). With lambda 1e-3 the diagonal grows by
            // 0.1 percent.
            for (r = 0; r < nparm; r++)
               H[r][r] *= (1.0+lambda);
            for (r = 0; r < nparm; r++)
            {
                for (i = 0; i < npts; i++)
                {
                    if(i==0) g[r] = 0.0;
                    double [] xi = x[i];
                    g[r] += (oos2[i] * (y[i] - f.val(xi, a)) *
                            f.grad(xi, a, p_index[r]));
                }
            }
            // Matrix solution
            Matrix Hm = new Matrix(H); // copy alpha into Alpha
            Matrix gm = new Matrix(g,g.length);
            // For a square H, Jama's solve throws a RuntimeException, not an LMException, when H
            // is singular. One case is a varied parameter whose gradient is zero at every point.
            Matrix dm = Hm.solve(gm);

            double[] d = dm.getRowPackedCopy();
            double [] na = new double [a_length];
            for (i = 0; i < a_length; i++) na[i] = a[i];
            // Only varied parameters move; fixed ones keep their value from a.
            for (i = 0; i < nparm; i++)
                na[p_index[i]] += d[i];
            double e1 = chiSquared(x, na, y, s, f);
            // If a is not-a-number, throw exception:
            for (i = 0; i < na.length; i++)
                if (Double.isNaN(na[i]))throw new LMException("Not a number");

            // Termination test
            if (Math.abs(e1-e0) > termepsilon) term = 0;
            else ++term;
            // term counts consecutive iterations whose chi-squared change is at most termepsilon.
            // Rejected steps count too, and any larger change resets it to zero.
            if (term == 4) done = true;
            if (iter >= maxiter) done = true;

            // Chi-squared did not improve, increase lambda and try again
            // in the next iteration:
            if (e1>e0)
            {
                // On a rejected step a and e0 stay unchanged, and the larger lambda makes the next
                // step shorter.
                lambda *= 10.0;
            }
            else // Keep using a and continue iterations
            {
                // On an accepted step the caller's a is overwritten in place, so it ends up
                // holding the fitted parameters.
                lambda *= 0.1;
                e0 = e1;
                // Copy the working a to the a array:
                for (i = 0; i < a_length; i++) a[i] = na[i];
            }


        }    while(!done); // iteration loop		

        // All done, let's calculate some useful statistics:
        mchisq = e0; // chi-squared
        // R is computed between the observed y and the fitted values at the final parameters.
        mlincor = linCorrelation(x,a,y,f);

        // save the parameters
        mparams = new double[a_length];
        // mparams is a separate copy, so later changes to the caller's a do not reach getParams.
        for (i = 0; i < a_length; i++)
            mparams[i] = a[i];

    }


    /**
     * Fits f to the given data, using the arrays created by f.testdata;
     * parameters marked as fixed are held constant.
     */

    public void solve(LMfunc f, double [] aguess, double [] xdata,
                      double [] ydata, boolean [] fixed) throws LMException
    {
        // testdata returns [0] x rows, [1] a parameter array of the model's size, [2] y and [3] s.
        Object[] test = f.testdata(xdata,ydata);
        double[][] x = (double[][]) test[0];
        double[] areal = (double []) test[1];
        double[] y = (double[]) test[2];
        double[] s = (double[]) test[3];
        // areal is used only for its length; aguess is the array the fit updates in place.
        if (aguess.length != areal.length)
        {
            throw new LMException("parameters length not equal to the guess length");
        }
        // fixed must have at least aguess.length entries.
        boolean[] vary = new boolean[fixed.length];
        for(int i =0; i<fixed.length; i++)
        {
        vary[i] = !fixed[i];
        }
        // These are the defaults: lambda 1e-3, termepsilon 0.01 and 100 iterations.
        solve(x,aguess, y, s, vary, f, 1.0e-3, 0.01, 100, 2);

    }

    /* ------------------------------------------------------------------- */

    private double mchisq;
    private double mlincor;
    private double [] mparams;

}
