package colab.all.tools.jfreechart;

import colab.um.tools.JTools;
import colab.um.xml.dataset.JxdDataset;

import java.util.Vector;

import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * XYDataset class for colab.<br>
 * This class is used for storing time series or ordinary XY 
 * series.
 *
 */
public class ColabXYDataset{

	/**
	 * Any code other than COLAB_XY_DS or COLAB_TIME_DS leaves the dataset null, and later calls
	 * that use the dataset need it non-null.
	 */
	public static final int COLAB_UNKNOWN_DS = 0;
	public static final int COLAB_XY_DS = 1;	// XYSeriesCollection
	public static final int COLAB_TIME_DS = 2;	// TimeSeriesCollection
	
	// default serie type.
	private int series_type = 0;
	
	/**
	 * default dataset, initialized
	 * to @value = null
	 */
	private XYDataset dataset = null;
	
	// fitting parameters
	private int fitfunc = -1;
	private double para = 1.0, parb = 1.0, parc = 1.0, pard = 1.0;
	private double chiSq = 0;
	
	/**
	 * series_type starts at 0 and dataset at null, so this call always builds a new collection for
	 * a known type.
	 */
	public ColabXYDataset(int stype){
		setSeriesType(stype);
	}
	
	/**
	 * Method for creating new dataset
	 * @param ds XYDataset to create new
	 * 			colab dataset from.
	 * @return new ColabXYDataset for this XYDataset
	 */
	public static ColabXYDataset createColabXYDataset(XYDataset ds){
		// Stays null for any dataset that is neither collection type.
		ColabXYDataset cds = null;
		if(ds instanceof XYSeriesCollection)
			cds = new ColabXYDataset(COLAB_XY_DS);
		else if(ds instanceof TimeSeriesCollection)
			cds = new ColabXYDataset(COLAB_TIME_DS);
		
		return cds;
	}
	
	
	/**
	 * Method for changing this colab dataset to wanted
	 * dataset type. If the type stays the same, all
	 * series are removed instead.
	 * @param type dataset type to use (<b>COLAB_TIME_DS</b>
	 * 		or <b>COLAB_XY_DS</b>).
	 * @return boolean value indicating whether dataset type
	 * 		got changed if <code>true</code>. 
	 */
	public boolean setSeriesType(int type){
		// With the same type and an existing dataset, the collection object is kept and only
		// emptied, so anything holding it keeps seeing the same object.
		boolean bChangeType = (series_type != type);
		if((dataset == null) || bChangeType){
			series_type = type;
			switch(series_type){
			case COLAB_XY_DS:
				dataset = new XYSeriesCollection();
				break;
			case COLAB_TIME_DS:
				dataset = new TimeSeriesCollection();
				break;
			default:
				break;
			}
		}
		else
			removeAllSeries();
		return bChangeType;
	}
	
	public int getSeriesType(){
		return series_type;
	}
	
	/**
	 * Set <code>XYDataset</code> type according to
	 * given dataset.
	 * @param ds XYDataset to use for setting this 
	 * 		ColabXYDataset
	 * @return boolean value indicating whether dataset type
	 * 		got changed if <code>true</code>.
	 * @see #setSeriesType(int)
	 */
	public boolean setSeriesType(XYDataset ds){
		// Everything that is not a TimeSeriesCollection, null included, is treated as XY.
		return setSeriesType((ds instanceof TimeSeriesCollection) ?
								COLAB_TIME_DS : COLAB_XY_DS);
	}
	
	public XYDataset getDataset(){
		return dataset;
	}
	
	/**
	 * Removes all series from this dataset.
	 */
	public void removeAllSeries(){
		switch(series_type){
		case COLAB_XY_DS:
			((XYSeriesCollection)dataset).removeAllSeries();
			break;
		case COLAB_TIME_DS:
			((TimeSeriesCollection)dataset).removeAllSeries();
			break;
		default:
			break;
		}
	}	
	
	/**
	 * Remove the named series from the dataset in use.
	 */
	public void removeSeries(String name){
		int i = getSerieIndex(name);
		// A name that is not present is ignored.
		if(i == -1) return;
		switch(series_type){
		case COLAB_XY_DS:
			((XYSeriesCollection)dataset).removeSeries(i);
			break;
		case COLAB_TIME_DS:
			((TimeSeriesCollection)dataset).removeSeries(i);
			break;
		default:
			break;
		}
	}
	
	/**
	 * insert @param varName series from @param ds 
	 * to jfreechart dataset.
	 * @param ds XYDataset to append to the old dataset.
	 * @param varName name of the serie to append.
	 * @return boolean value indicating whether dataset type
	 * 		got changed if <code>true</code>; <code>false</code>
	 * 		also when the serie is not found in @param ds.
	 */
	public boolean setSeriesData(XYDataset ds, String varName){
		// The lookup comes first so a missing name returns before setSeriesType can clear or
		// replace this dataset.
		int i = getSerieIndex(ds, varName);
		if(i < 0) return false;
		
		// With an unchanged type this empties the dataset, so afterwards it holds only the copied
		// series.
		boolean bChangeType = setSeriesType(ds);

		switch(series_type){
		case COLAB_XY_DS:
			XYSeriesCollection xyc = (XYSeriesCollection)ds;
			MyXYSeries xys;
			try {
				// Requires the source series to be a MyXYSeries; otherwise the cast throws outside
				// the catch.
				xys = (MyXYSeries)xyc.getSeries(i).clone();
				xys.setKey(varName);
				// Removing any series of the same name first keeps each name at most once in this
				// dataset.
				removeSeries(varName);
				((XYSeriesCollection)dataset).addSeries(xys);
			} catch (CloneNotSupportedException ex) {
				// On failure nothing is added, but the type change above still stands.
				ex.printStackTrace();
			}
			break;
		case COLAB_TIME_DS:
			TimeSeriesCollection tc = (TimeSeriesCollection)ds;
			MyTimeSeries ts;
			try {
				ts = (MyTimeSeries)tc.getSeries(i).clone();
				ts.setKey(varName);
				removeSeries(varName);
				((TimeSeriesCollection)dataset).addSeries(ts);
			} catch (CloneNotSupportedException ex) {
				ex.printStackTrace();
			}
			break;
		default:
			break;
		}
		return bChangeType;
	}
	
	public int getSeriesCount(){
		return dataset.getSeriesCount();
	}
	
	/**
	 * Method for finding a serie by name.
	 * @param name name of the serie to check.
	 * @return index of the @param name serie,
	 * 		or @value -1 if such serie doesn't
	 *      exist.
	 */
	public int getSerieIndex(String name){
		return getSerieIndex(dataset, name);
	}
	
	/**
	 * Method for getting serie data type. If not
	 * known then <b>unknown</b> is returned otherwise
	 * either "double" or "date".
	 * @return String value name of serie data type. 
	 */
	public String getSerieDataType(){
		String s = "";
		switch(series_type){
		case COLAB_XY_DS:
			s = "double";
			break;
		case COLAB_TIME_DS:
			s = "date";
			break;
		default:
			s = "unknown";
			break;
		}
		return s;
	}

	/**
	 * Returns inclusive item indices of series 0 whose x lies in [startValue, endValue], assuming
	 * x ascends. Example: x = 0, 1.5, 3, 4.5 and range 1..4 gives [1, 2]. With fewer than 2 items
	 * it returns [0, 0]; if no x reaches startValue, the start can exceed the end.
	 */
	public int[] getRange(double startValue, double endValue){
		int start_index = 0, end_index = 0;
		int[] range = new int[2];
		range[0] = start_index;
		range[1] = end_index;
		switch(series_type){
		case COLAB_XY_DS:
			XYSeriesCollection xyc = (XYSeriesCollection)getDataset();
			MyXYSeries xys = (MyXYSeries)xyc.getSeries(0);
			
			if(xys.getItemCount() < 2) return range;
			
			// Begin searching from beginning of the plot.
			for(start_index = 0; start_index < xys.getItemCount()
						&& xys.getX(start_index).doubleValue() < startValue;
						start_index++){
			}
			
			// search backwards from the end
			for(end_index = xys.getItemCount()-1; end_index > 0
						&& xys.getX(end_index).doubleValue() > endValue;
						end_index--){
			}
			break;
		case COLAB_TIME_DS:
			TimeSeriesCollection tc = (TimeSeriesCollection)getDataset();
			MyTimeSeries ts = (MyTimeSeries)tc.getSeries(0);
			
			if(ts.getItemCount() < 2) return range;
			// Time x values are seconds since the first item's period start, so 2500 ms later
			// gives 2.5.
			long tstart = ts.getTimePeriod(0).getFirstMillisecond();

			for(start_index = 0; start_index < ts.getItemCount()
						&& ((ts.getTimePeriod(start_index).getFirstMillisecond() -
						tstart)/1000.0) < startValue; start_index++){
			}

			for(end_index = ts.getItemCount()-1; end_index > 0
						&& ((ts.getTimePeriod(end_index).getFirstMillisecond() - 
						tstart)/1000.0) > endValue; end_index--){
			}
			break;
		default:
			break;
		}
		range[0] = start_index;
		range[1] = end_index;
		return range;
	}
	
	/**
	 * Indices are inclusive, so 3..5 yields 3 columns: row 0 holds x and row 1 holds y. Time x is
	 * measured from the first item of the whole series, not from start_index.
	 */
	public double[][] getSeriesValues(int start_index, int end_index){
		double[][] values = new double[2][(end_index-start_index)+1];
		switch(series_type){
		case COLAB_XY_DS:
			XYSeriesCollection xyc = (XYSeriesCollection)getDataset();
			MyXYSeries xys = (MyXYSeries)xyc.getSeries(0);
			
			for(int i = start_index; i <= end_index; i++){
				values[0][i-start_index] = xys.getX(i).doubleValue();
				values[1][i-start_index] = xys.getY(i).doubleValue();
			}
			break;
		case COLAB_TIME_DS:
			TimeSeriesCollection tc = (TimeSeriesCollection)getDataset();
			MyTimeSeries ts = (MyTimeSeries)tc.getSeries(0);
			
			long tstart = ts.getTimePeriod(0).getFirstMillisecond();
			for(int i = start_index; i <= end_index; i++){
				RegularTimePeriod rtp = ts.getTimePeriod(i);
				values[0][i-start_index] = (rtp.getFirstMillisecond() - tstart)/1000.0;
				values[1][i-start_index] = ts.getValue(i).doubleValue();
			}
			break;
		default:
			break;
		}
		return values;
	}
	
	public double getLastChiSq(){
		return chiSq;
	}
	
	public void setFitParameters(int funcType, double paraValue, 
					double parbValue, double parcValue, double pardValue){
		fitfunc = funcType;
		para = paraValue;
		parb = parbValue;
		parc = parcValue;
		pard = pardValue;
		// A value of -1 marks that no fit has been computed for these parameters yet.
		chiSq = -1.0;
	}
	
	/**
	 * Calculates <code>y = f(x)</code> for the selected fit
	 * function, where a = para, b = parb, c = parc and d = pard.
	 * @param x_val
	 * @return fit function value at <code>x_val</code>
	 */
	private double getFuncValue(double x_val){
		double y_val = 0.0;
		double a = para;	// a
		double b = parb;	// b
		double c = parc;	// c
	
		// Codes outside 0..7, including the initial -1, give 0.0. Only cases 3 to 7 use d. Case 3
		// gives NaN when b*x + c is negative.
		switch(fitfunc){
			case 0:	// a*x + b
				y_val = (a * x_val + b);
				break;
			case 1:	// a*x*x + b*x + c
				y_val = (x_val * (a * x_val + b) + c);
				break;
			case 2:	// a*exp(b*x) + c
				y_val = (a * Math.exp(b * x_val) + c);
				break;
			case 3:	// a*sqrt(b*x + c) + d
				y_val = (a * Math.sqrt(b * x_val + c) + pard);
				break;
			case 4:	// a*log(b*x + c) + d
				double t = (b * x_val + c);
				if(t <= 0.0)
					y_val = -Double.MAX_VALUE;
				else 
					y_val = (a * Math.log(t) + pard);
				break;
			case 5:	// a*sin(b*x + c) + d
				y_val = (a * Math.sin(b * x_val + c) + pard);
				break;
			case 6:	// a/(b*x + c) + d
				t = (b * x_val + c);
				// check that t is different from zero, if not
				// set y_val to maximum possible value
				if(Math.abs(t) < Double.MIN_VALUE)
					y_val = Double.MAX_VALUE;
				else
					y_val = (a / t + pard);
				break;
			case 7:	// a/(b*x + c)^2 + d
				t = (b * x_val + c);
				if(Math.abs(t) < Double.MIN_VALUE)
					y_val = Double.MAX_VALUE;
				else
					y_val = (a / (t*t) + pard);
				break;
		}
		return y_val;
	}

	/**
	 * Plain sum of squared differences with no weighting. y must be at least as long as x. Null
	 * arrays throw, and the caller's catch handles that.
	 */
	private double chiSquared(double[] x, double[] y){
		int npts = x.length;
		double sum = 0.0;
		double d;
		for(int i = 0; i < npts; i++){
			d = x[i]-y[i];
			sum += d*d;
		}
		return sum;
	}
	

	/**
	 * x values come from series 0 at the same indices, so the varName series must be index-aligned
	 * with it and hold at least endIndex+1 items.
	 */
	private Vector<XYDataItem> updateFitXY(String fitSerieName,	String varName, 
									int startIndex, int endIndex){
		Vector<XYDataItem> vfitData = new Vector<XYDataItem>();
		try{
			int ivar = getSerieIndex(varName);
			double data[] = null;
			double fitdata[] = null;
			XYSeriesCollection collection = (XYSeriesCollection)getDataset();
			XYSeries xySeries = collection.getSeries(0);
			if(xySeries.getItemCount() < 2) return vfitData;
				
			XYSeries oridata = null;
			int ncount = 0;
			ncount = (endIndex - startIndex)+1;
			
			if(ivar != -1){
				oridata = collection.getSeries(ivar);
				data = new double[ncount];
				fitdata = new double[ncount];				
			}
			// Any earlier fit series of this name is dropped so repeated fits replace it rather
			// than pile up.
			removeSeries(fitSerieName);
			XYSeries xufit = new XYSeries(fitSerieName);
			if(ivar != -1){
				for(int i = startIndex; i <= endIndex; i++){
					double d = xySeries.getX(i).doubleValue();
					double fval = getFuncValue(d);
					XYDataItem xyd = new XYDataItem(xySeries.getX(i), fval);
					xufit.add(xyd);
					vfitData.add(xyd);
					data[i-startIndex] = oridata.getY(i).doubleValue();
					fitdata[i-startIndex] = fval;
				}
			}
			else{
				for(int i = startIndex; i <= endIndex; i++){
					double d = xySeries.getX(i).doubleValue();
					double fval = getFuncValue(d);
					XYDataItem xyd = new XYDataItem(xySeries.getX(i), fval);
					xufit.add(xyd);
					vfitData.add(xyd);
				}
			}
			collection.addSeries(xufit);
			// Only the points in the selected range are compared.
			chiSq = chiSquared(data, fitdata);
		}
		catch(Exception ex){
			System.out.println("Exception in updateFit (XYSeries)");
			ex.printStackTrace();
		}
		return vfitData;
	}
	
	private Vector<TimeSeriesDataItem> updateFitTS(String fitSerieName, 
								String varName, int startIndex, int endIndex){
		Vector<TimeSeriesDataItem> vfitData = new Vector<TimeSeriesDataItem>();
		try{
			int ivar = getSerieIndex(varName);
			double data[] = null;
			double fitdata[] = null;
			TimeSeriesCollection collection = (TimeSeriesCollection)getDataset();
			
			MyTimeSeries ts = (MyTimeSeries)collection.getSeries(0);
			if(ts.getItemCount() < 2) return vfitData;
			TimeSeries oridata = null;
			// Same time origin as getRange, so the fit parameters refer to seconds since the first
			// item.
			long tstart = ts.getTimePeriod(0).getFirstMillisecond();
			int ncount = 0;
			ncount = (endIndex - startIndex)+1;
			
			if(ivar != -1){
				oridata = collection.getSeries(ivar);
				data = new double[ncount];
				fitdata = new double[ncount];				
			
			}
			removeSeries(fitSerieName);
			TimeSeries tsfit = new TimeSeries(fitSerieName);
			if(ivar != -1){
				for(int i = startIndex; i <= endIndex; i++){
					RegularTimePeriod rtp = ts.getTimePeriod(i);
					double d = (rtp.getFirstMillisecond() - tstart)/1000.0;
					double fval = getFuncValue(d);
					TimeSeriesDataItem tsnew = new TimeSeriesDataItem(rtp, fval);
					tsfit.add(tsnew);
					vfitData.add(tsnew);
					data[i-startIndex] = oridata.getDataItem(i).getValue().doubleValue();
					fitdata[i-startIndex] = fval;
				}
			}
			else{
				for(int i = startIndex; i <= endIndex; i++){
					RegularTimePeriod rtp = ts.getTimePeriod(i);
					double d = (rtp.getFirstMillisecond() - tstart)/1000.0;
					double fval = getFuncValue(d);
					TimeSeriesDataItem tsnew = new TimeSeriesDataItem(rtp, fval);
					tsfit.add(tsnew);
					vfitData.add(tsnew);
				}
				
			}
			collection.addSeries(tsfit);
			chiSq = chiSquared(data, fitdata);
		}
		catch(Exception ex){
			System.out.println("Exception in updateFit (TimeSeries)");
			ex.printStackTrace();
		}
		return vfitData;
	}
	
	public Vector<Object> updateFit(String fitSerieName, String varName, 
			double startValue, double endValue){
		
		Vector<Object> vfitData = new Vector<Object>();
		
		// An empty dataset gives an empty result.
		if(getSeriesCount() < 1){
			return vfitData;
		}
	
		int ivar = -1;
		ivar = getSerieIndex(varName);
		if(ivar != -1){
			int[] range = getRange(startValue, endValue);
			
			// At least 3 points are needed: [1, 3] passes, [1, 2] is rejected, and so is an end
			// before the start.
			if((range[1]-range[0]) < 2)
				return vfitData;
			
			switch(series_type){
			case COLAB_XY_DS:
				Vector<XYDataItem> vxy = updateFitXY(fitSerieName, varName, 
						range[0], range[1]);
				vfitData.addAll(vxy);
				break;
			case COLAB_TIME_DS:
				Vector<TimeSeriesDataItem> vts = updateFitTS(fitSerieName, varName,
						range[0], range[1]);
				vfitData.addAll(vts);
				break;
			default:
				break;
			}
		}
		return vfitData;
	}
	
	public static void addValuesToDataset(JxdDataset ds, String varName, 
											Vector varData){
		if(!JTools.hasData(varData))
			return;
		
		int vsize = varData.size();
		// The first element's class decides how the whole vector is read. Elements of any other
		// class add nothing.
		if(varData.get(0) instanceof XYDataItem){
			for(int i = 0; i < vsize; i++)
				ds.addValue(varName, ((XYDataItem)varData.get(i)).getY());
			return;
		}
		if(varData.get(0) instanceof TimeSeriesDataItem){
			for(int i = 0; i < vsize; i++)
				ds.addValue(varName, 
						((TimeSeriesDataItem)varData.get(i)).getValue());
			return;
		}
	}
	
	public static int getSerieIndex(XYDataset ds, String seriesKey){
		// A null dataset gives -1, the same as a missing key.
		return ((ds == null) ? -1 : ds.indexOf(seriesKey));
	}
}
