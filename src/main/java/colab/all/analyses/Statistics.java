/*
 * Static helpers compute summary statistics over double arrays: mean, sample variance and standard
 * deviation, extremes, sum, median, quartiles and Pearson correlation. LM.linCorrelation uses
 * lineairCorrelation to compare measured values against fitted ones. On empty input every
 * double-returning routine gives 0.0 instead of throwing. The order-based routines work on a
 * sorted copy produced by sort, leaving the caller's array unchanged.
 */
package colab.all.analyses;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** collection of useful statistical routines
 * 
 */
public class Statistics
{
    public static int numSamp( double[] y)
    {
        return y.length;
    }

    public static double mean( double[] y)
    {
        double mean = 0.0;
        int n = y.length;
        if (n > 0)
        {
        for (int i = 0; i < n; i++) mean += y[i];
        mean /= (double) n;
        return mean;
        }
        return mean;
    }

    public static double lineairCorrelation(double[] x, double[] y)
    {
        double lincor = 0.0;
        int n = x.length;
        if (y.length < n) n = y.length;
        if (n  > 0)
        {
        double xmean = mean(x);
        double ymean = mean(y);
        double sx = 0.0;
        double sy = 0.0;
        double sxy = 0.0;
        for (int i = 0; i < n; i++)
        {
            double dif = x[i] - xmean;
            sx += dif*dif;
            dif = y[i] - ymean;
            sy += dif*dif;
            sxy += ((x[i]-xmean)*dif);
        }
        // Product of the two root sums of squares; the Pearson coefficient is sxy divided by it,
        // ranging from -1 to 1.
        double dif = Math.sqrt(sx)*Math.sqrt(sy);
        // A zero spread in either series would divide by zero, so the result is 1.0 if both series
        // are constant and 0.0 otherwise, e.g. x = {2, 2} with y = {5, 5} gives 1.0 but with y =
        // {1, 3} gives 0.0.
        if (dif < Double.MIN_VALUE)
        {
            if (Math.abs(Math.sqrt(sx)-Math.sqrt(sy)) < Double.MIN_VALUE)
                lincor = 1.0;
            else
                lincor = 0.0;
            return lincor;
        }
        lincor = sxy/dif;
        return lincor;
        }
        return lincor;
    }


    public static double median( double[] y)
    {
        double median = 0.0;
        int n = y.length;
        if (n > 0)
        {
            double[] ysort = sort(y);
            // Even counts average the two middle values, e.g. sorted {1, 2, 3, 4} gives 0.5*(2 +
            // 3) = 2.5; odd counts take the single middle element.
            if (n%2 == 0)
               median = .5*(ysort[(n/2)-1]+ysort[n/2]);
            else
               median = ysort[(n-1)/2];
        }
        return median;
    }

    public static double firstQuartile(double[] y)
    {
        double quartile = 0.0;
        int n = y.length;
        // make special case for n < 4
        if (n < 1) quartile = 0.0;
        else
            if (n == 1) quartile = y[0];
            else if (n == 2) { double[] ysort = sort(y); quartile = 0.75*ysort[0]+0.25*ysort[1]; }
                 else if (n == 3) { double[] ysort = sort(y); quartile = 0.5*ysort[0] + 0.5*ysort[1]; }
                      else
        {
            double[] ysort = sort(y);
            // The weights interpolate between neighbours around position n/4, chosen by n mod 4;
            // for sorted {1, 2, 3, 4}, m = 1 and case 0 gives 0.25*1 + 0.75*2 = 1.75.
            int m = n/4;
            switch (n%4)
            {
                case 0: quartile =0.25*ysort[m-1]+0.75*ysort[m];
                break;
                case 1: quartile = ysort[m];
                break;
                case 2: quartile = 0.75*ysort[m]+0.25*ysort[m+1];
                break;
                case 3: quartile = 0.5*ysort[m]+0.5*ysort[m+1];
                break;
                default: break;
            }
        }
        return quartile;
    }

    public static double thirdQuartile(double[] y)
    {
       double quartile = 0.0;
        int n = y.length;
        // make special case for n < 4
       if (n < 1) quartile = 0.0;
       else
           if (n == 1) quartile = y[0];
           else if (n == 2) { double[] ysort = sort(y); quartile = 0.25*ysort[0]+0.75*ysort[1]; }
                else if (n == 3) { double[] ysort = sort(y); quartile = 0.5*ysort[1] + 0.5*ysort[2]; }
                     else
        {
            double[] ysort = sort(y);
            // Mirrors the first-quartile indexing counted from the top, so {1, 2, 3, 4} gives
            // 0.75*3 + 0.25*4 = 3.25, symmetric with 1.75.
            int m = n/4;
            switch (n%4)
            {
                case 0: quartile =0.75*ysort[3*m-1]+0.25*ysort[3*m];
                break;
                case 1: quartile = ysort[3*m];
                break;
                case 2: quartile = 0.25*ysort[3*m]+0.75*ysort[3*m+1];
                break;
                case 3: quartile = 0.5*ysort[3*m+1]+0.5*ysort[3*m+2];
                break;
                default: break;
            }
        }
       return quartile;
    }

    public static double variation(double[] y)
    {
        double variation = 0.0;
        int n = y.length;
        if (n > 1)
        {
            double mean = mean(y);
            for (int i = 0; i < n; i ++)
            {
                double dif = y[i] - mean;
                variation += dif*dif;
            }
            // Divides by n - 1 (sample variance), which is why fewer than two values return 0.0;
            // e.g. {1, 3} has mean 2 and squared deviations summing to 2, so the variance is 2.
            variation /= (double)(n-1);
            return variation;
        }
        return variation;
    }

    public static double standardDeviation(double[] y)
    {
        return Math.sqrt(variation(y));
    }

    public static double minimum(double[] y)
    {
        double min = 0.0;
        int n = y.length;
        if (n > 0)
        {
            min = y[0];
                for (int i = 1; i < n; i++)
                   if (y[i] < min) min = y[i];
            return min;
        }
        return min;
    }

    public static double maximum(double[] y)
    {
        double max = 0.0;
        int n = y.length;
        if (n > 0)
        {
            max = y[0];
                for (int i = 1; i < n; i++)
                   if (y[i] > max) max = y[i];
            return max;
        }
        return max;
    }

    public static double sum(double[] y)
    {
        double sum = 0.0;
        int n = y.length;
        if (n > 0)
        {
            for (int i = 0; i < n; i++) sum += y[i];
            return sum;
        }
        return sum;
    }


     public static double[] sort(double[] y)
     {
       int n = y.length;
       // An empty array is returned as is rather than as a new array.
       if (n < 1) return y;
       //convert to vector of double
       Vector<Double> sd = new Vector<Double>();
       double[] vsort = new double[n];
       // Values are boxed so that Collections.sort can order them by Double's natural ordering,
       // which places NaN after every number and -0.0 before 0.0.
       for (int i = 0; i<n; i++)
       sd.add(Double.valueOf(y[i]));
       Object[] s = sd.toArray();
       // Arrays.asList wraps the Object array, so sorting the list sorts that array in place
       // before it is copied back to primitives.
       List l = Arrays.asList(s);
       Collections.sort(l);
       Iterator it = l.iterator();
       int i = 0;
       while (it.hasNext())
       vsort[i++] = ((Double) it.next()).doubleValue();
       sd.clear();
    return vsort;
    }
   



}
