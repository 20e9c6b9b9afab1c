/*
 * Defines the contract that the Levenberg-Marquardt solver in LM uses to evaluate a model and its
 * per-parameter derivatives. It also supplies ready-made single-variable models as nested classes:
 * linear, quadratic, exponential, square root, sine, logarithm and two reciprocal forms. LM.solve
 * calls val and grad at every point on every iteration to build the gradient vector and the
 * approximate Hessian, so grad(x, a, k) must be the partial derivative of val with respect to
 * a[k]. testdata packs raw x and y arrays into the four-element layout that the convenience
 * overload of LM.solve unpacks: x matrix, parameter array, y values, standard deviations.
 */
package colab.all.analyses;

/* ------------------------------------------------------------------- */

   /** Interface of the function to perform LM method */

  public interface LMfunc
   {

    /** Return the function value at the point x for the coefficients a.
     *
     * @param x input data
     * @param a parameters to the fit (constants in x and result)
     * @return the function result at x with coefficients a
     */
    double val(double [] x, double [] a);

    /** return the partial derivative of the function, given input coefficients
     * @param x input data
     * @param a parameters to the fit (constants in x and result)
     * @param a_k index of the coefficient a[a_k] the partial derivative
     * is taken with respect to.
     * @return the gradient of the function with respect to
     * the a_k's coefficient, with the inputs arrays to the fit.
     */
    double grad(double [] x, double [] a, int a_k);

    /** create independent and dependent test data from data for fit
     * @param xdata arrays of independent test data
     * @param ydata arrays of dependent test data
     * @return array of objects
     */
    Object [] testdata(double [] xdata, double [] ydata);

    /**
     * Compute y=mx+c
     */
    class LMLin implements LMfunc
    {
        /**
         * Reads only x[0], so each row of the x matrix needs at least one column; a[0] is the
         * slope and a[1] the intercept, e.g. a = {2, 1} at x = 3 gives 7.
         */
        public double val(double [] x, double [] a)
        {
            return (a[0]*x[0]+a[1]);
        }
        /**
         * Any index other than 0 returns 1.0, the derivative with respect to the intercept a[1].
         */
        public double grad(double [] x, double [] a, int a_k)
        {
            return ( (a_k == 0 ) ? x[0] : 1.0 );
        }
        /**
         * Builds the inputs for LM.solve from parallel arrays; the point count comes from ydata,
         * so xdata must hold at least that many values or indexing fails.
         */
        public Object [] testdata(double [] xdata, double [] ydata)
        {
            // Zero-filled array whose only role downstream is its length, which LM.solve compares
            // against the caller's initial guess to check the parameter count.
            double[] a = new double[2];
            int npts = ydata.length;
            // Each point becomes a one-column row because val and grad read only x[0].
            double[][] x = new double[npts][1];
            double[] s = new double[npts];
            for (int i = 0; i < npts; i++)
            {
                x[i][0] = xdata[i];
                // Unit standard deviations give every point equal weight, so chi-squared in LM is
                // the plain sum of squared residuals.
                s[i] = 1d;
            } //i

            Object [] o = new Object[4];
            o[0] = x;
            o[1] = a;
            // The caller's ydata array is passed through as is, not copied.
            o[2] = ydata;
            o[3] = s;
            return o;

        }

    }//LMLin

    /**
     * Compute y = a[0]x^2 + bx + c
     */
    class LMQuad implements LMfunc
    {
        /**
         * Horner form of a[0]x^2 + a[1]x + a[2]; for a = {1, -2, 3} at x = 2: (1*2 - 2)*2 + 3 = 3.
         */
        public double val(double [] x, double [] a)
        {
            return (((a[0]*x[0])+a[1])*x[0]+a[2]);
        }
        public double grad(double [] x, double [] a, int a_k)
        {
            switch (a_k)
            {
                case 0: return x[0]*x[0];
                case 1: return x[0];
                case 2: return 1.0;
                // Indices outside 0..2 yield a zero derivative.
                default: return 0.0;
            }
        }
        public Object [] testdata(double [] xdata, double [] ydata)
        {
            double[] a = new double[3];
            int npts = ydata.length;
            double[][] x = new double[npts][1];
            double[] s = new double[npts];
            for (int i = 0; i < npts; i++)
            {
                x[i][0] = xdata[i];
                s[i] = 1d;
            } //i

            Object [] o = new Object[4];
            o[0] = x;
            o[1] = a;
            o[2] = ydata;
            o[3] = s;
            return o;
        }
    }//LMQuad

    /**
     * exponential fit
     */
    class LMExp implements LMfunc
    {
        /**
         * Model a[0]*e^(a[1]x) + a[2]; a[1] is the rate, positive for growth and negative for
         * decay.
         */
        public double val(double [] x, double [] a)
        {
            return (a[0]*Math.exp(a[1]*x[0])+(a[2]));
        }
        public double grad(double [] x, double [] a, int a_k)
        {
            switch (a_k)
            {
                case 0: return Math.exp(a[1]*x[0]);
                // Chain rule: differentiating e^(a[1]x) with respect to a[1] brings down the
                // factor x, which is then scaled by the amplitude a[0].
                case 1: return x[0]*a[0]*Math.exp(a[1]*x[0]);
                case 2: return 1.0;
                default: return 0.0;
            }
        }
        public Object [] testdata(double [] xdata, double [] ydata)
        {
            double[] a = new double[3];
            int npts = ydata.length;
            double[][] x = new double[npts][1];
            double[] s = new double[npts];
            for (int i = 0; i < npts; i++)
            {
                x[i][0] = xdata[i];
                s[i] = 1d;
            } //i

            Object [] o = new Object[4];
            o[0] = x;
            o[1] = a;
            o[2] = ydata;
            o[3] = s;
            return o;
        }

    }//LMExp

    /**
     * square root fit
     */
    class LMSquare implements LMfunc
    {
        /**
         * Model a[0]*sqrt(a[1]x + a[2]) + a[3]; where the radicand is negative the result is 0.0
         * instead of NaN, e.g. a = {1, 1, -4, 0} at x = 3 gives radicand -1 and result 0.0.
         */
        public double val(double [] x, double [] a)
        {
            double d = a[1]*x[0]+a[2];
            return ( (d < 0) ? 0.0 : a[0]*Math.sqrt(d) + a[3]);
        }
        public double grad(double [] x, double [] a, int a_k)
        {
            double d = a[1]*x[0]+a[2];
            // Outside the domain every derivative is zero, matching the flat 0.0 that val returns
            // there.
            if (d < 0) return 0.0;
            else
               switch (a_k)
            {
                case 0: return Math.sqrt(d);
                // The derivative of sqrt(d) with respect to a[1] is x/(2 sqrt(d)), scaled by a[0];
                // for a[2] the x factor drops out.
                case 1: return x[0]*a[0]/(2*Math.sqrt(d));
                case 2: return a[0]/(2*Math.sqrt(d));
                case 3: return 1d;
                default: return 0.0;
            }
        }
        public Object [] testdata(double [] xdata, double [] ydata)
        {
            double[] a = new double[4];
            int npts = ydata.length;
            double[][] x = new double[npts][1];
            double[] s = new double[npts];
            for (int i = 0; i < npts; i++)
            {
                x[i][0] = xdata[i];
                s[i] = 1d;
            } //i

            Object [] o = new Object[4];
            o[0] = x;
            o[1] = a;
            o[2] = ydata;
            o[3] = s;
            return o;
        }

    }//LMSquare

    /**
     * sin wave fit
     */
    class LMSin implements LMfunc
    {
        /**
         * Model a[0]*sin(a[1]x + a[2]) + a[3]: amplitude, angular frequency, phase and offset,
         * with the argument in radians as Math.sin expects.
         */
        public double val(double [] x, double [] a)
        {
            return (a[0]*Math.sin(a[1]*x[0]+a[2])+(a[3]));
        }
        public double grad(double [] x, double [] a, int a_k)
        {
            switch (a_k)
            {
                case 0: return Math.sin(a[1]*x[0]+a[2]);
                // The frequency and phase derivatives share the cos term; the frequency one
                // carries the extra factor x from the chain rule.
                case 1: return x[0]*a[0]*Math.cos(a[1]*x[0]+a[2]);
                case 2: return a[0]*Math.cos(a[1]*x[0]+a[2]);
                case 3: return 1d;
                default: return 0.0;
            }
        }
        public Object [] testdata(double [] xdata, double [] ydata)
        {
            double[] a = new double[4];
            int npts = ydata.length;
            double[][] x = new double[npts][1];
            double[] s = new double[npts];
            for (int i = 0; i < npts; i++)
            {
                x[i][0] = xdata[i];
                s[i] = 1d;
            } //i

            Object [] o = new Object[4];
            o[0] = x;
            o[1] = a;
            o[2] = ydata;
            o[3] = s;
            return o;
        }

    }//Sin

    /**
     * log fit
     */
    class LMLn implements LMfunc
    {
        /**
         * Model a[0]*ln(a[1]x + a[2]) + a[3]; a non-positive argument returns -Double.MAX_VALUE
         * rather than the NaN or negative infinity that Math.log would give.
         */
        public double val(double [] x, double [] a)
        {
            double d = a[1]*x[0]+a[2];
            return ( (d <= 0) ? -Double.MAX_VALUE : a[0]*Math.log(d) + a[3]);
        }
        public double grad(double [] x, double [] a, int a_k)
        {
            double d = a[1]*x[0]+a[2];
            // The same -Double.MAX_VALUE value is returned for every parameter index whenever the
            // log argument is not positive.
            if (d <= 0) return -Double.MAX_VALUE;
            else
               switch (a_k)
            {
                case 0: return Math.log(d);
                // The derivative of ln(a[1]x + a[2]) with respect to a[1] is x/d, scaled by a[0].
                case 1: return x[0]*a[0]/d;
                case 2: return a[0]/d;
                case 3: return 1d;
                default: return 0.0;
            }
        }
        public Object [] testdata(double [] xdata, double [] ydata)
        {
            double[] a = new double[4];
            int npts = ydata.length;
            double[][] x = new double[npts][1];
            double[] s = new double[npts];
            for (int i = 0; i < npts; i++)
            {
                x[i][0] = xdata[i];
                s[i] = 1d;
            } //i

            Object [] o = new Object[4];
            o[0] = x;
            o[1] = a;
            o[2] = ydata;
            o[3] = s;
            return o;
        }

    }//LMLn

    /**
     * 1/x fit
     */
    class LMReci1 implements LMfunc
    {
        /**
         * Model a[0]/(a[1]x + a[2]) + a[3]; a denominator with magnitude below Double.MIN_VALUE,
         * which means exactly zero, returns Double.MAX_VALUE instead of dividing.
         */
        public double val(double [] x, double [] a)
        {
            double d = a[1]*x[0]+a[2];
            return ( (Math.abs(d) < Double.MIN_VALUE) ? Double.MAX_VALUE : a[0]/d + a[3]);
        }
        public double grad(double [] x, double [] a, int a_k)
        {
            double d = a[1]*x[0]+a[2];
            if (Math.abs(d) < Double.MIN_VALUE) return Double.MAX_VALUE;
            else
                switch (a_k)
            {
                case 0: return 1/d;
                // The derivative of 1/d with respect to a[1] is -x/d^2, scaled by a[0]; for a[2]
                // the x factor drops out.
                case 1: return -a[0]*x[0]/(d*d);
                case 2: return -a[0]/(d*d);
                case 3: return 1d;
                default: return 0.0;
            }
        }
        public Object [] testdata(double [] xdata, double [] ydata)
        {
            double[] a = new double[4];
            int npts = ydata.length;
            double[][] x = new double[npts][1];
            double[] s = new double[npts];
            for (int i = 0; i < npts; i++)
            {
                x[i][0] = xdata[i];
                s[i] = 1d;
            } //i

            Object [] o = new Object[4];
            o[0] = x;
            o[1] = a;
            o[2] = ydata;
            o[3] = s;
            return o;
        }

    }//LMReci1

    /**
     * 1/x^2 fit
     */
    class LMReci2 implements LMfunc
    {
        /**
         * Model a[0]/(a[1]x + a[2])^2 + a[3], with the same zero-denominator guard as the 1/x
         * model; e.g. a = {8, 1, 0, 1} at x = 2 gives 8/4 + 1 = 3.
         */
        public double val(double [] x, double [] a)
        {
            double d = a[1]*x[0]+a[2];
            return ( (Math.abs(d) < Double.MIN_VALUE) ? Double.MAX_VALUE : a[0]/(d*d) + a[3]);
        }
        public double grad(double [] x, double [] a, int a_k)
        {
            double d = a[1]*x[0]+a[2];
            if (Math.abs(d) < Double.MIN_VALUE) return Double.MAX_VALUE;
            else
                switch (a_k)
            {
                case 0: return 1/(d*d);
                // The derivative of d^-2 is -2 d^-3 times the inner derivative, which is x for
                // a[1] and 1 for a[2].
                case 1: return -2*a[0]*x[0]/(d*d*d);
                case 2: return -2*a[0]/(d*d*d);
                case 3: return 1d;
                default: return 0.0;
            }
        }
        public Object [] testdata(double [] xdata, double [] ydata)
        {
            double[] a = new double[4];

            int npts = ydata.length;
            double[][] x = new double[npts][1];
            double[] s = new double[npts];
            for (int i = 0; i < npts; i++)
            {
                x[i][0] = xdata[i];
                s[i] = 1d;
            } //i

            Object [] o = new Object[4];
            o[0] = x;
            o[1] = a;
            o[2] = ydata;
            o[3] = s;
            return o;
        }

    }//LMReci2

}
