package colab.all.tools.jfreechart;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;

/**
 * Utility class for modifying Y-axis values in JFreeChart. <br><br>
 * TimeSeries class for changing the Y-axis values.
 * Intended for change Y axis value to [0,1] range for
 * easy drawing.
 *
 */
public class MyTimeSeries extends TimeSeries {

	// for serialization
	static final long serialVersionUID = -1683636964810143994L;

    /** The default domain description. */
    protected static final String DEFAULT_DOMAIN_DESCRIPTION = "Time";

    /** The default range description. */
    protected static final String DEFAULT_RANGE_DESCRIPTION = "Value";
    
    private double scale = 1.0;
    /**
     * Overwritten by every path that turns normalization on, so this start value is never read as
     * a normalized offset.
     */
    private double offset = 1.0;
    /**
     * Inverted extremes let the first added value set both bounds.
     */
    private double ymin = Double.MAX_VALUE;
    private double ymax = -Double.MAX_VALUE;
    private boolean bnormalized = false;

    /** 
     * ...to display time series with a legend label,
     * instead with string "Series" new instance
     * takes parameter @param key.
     * @param key label of the series.
     */
    public MyTimeSeries (String key)
    {
    	super(key);
    }

    /**
     * Returns actual item value given by @param index.
     * These values are unnormalized.
     * @param index &ge; 0.
     * @return value at position @param index.
     */
    private double getRealValue(int index)
    {
    	// Reads the stored item directly, bypassing the normalization in getDataItem.
    	return ((TimeSeriesDataItem)data.get(index)).getValue().doubleValue();
    }

    public void setNormalizeParameters(boolean normalized, double ymin, double ymax,
    									double scale, double offset){
    	this.bnormalized = normalized;
    	this.ymax = ymax;
    	this.ymin = ymin;
    	this.scale = scale;
    	this.offset = offset;
    }
    
    /**
     * Generally this method is used to change from
     * normalized value to actual values or vice versa.
     * @param normalized normalize or denormalize.
     */
    public void setNormalizedY(boolean normalized)
    {
    	// Switching on rescales from the current ymin and ymax. add() keeps these up to date, but
    	// removals do not, so call updateMinMaxY to rescan first.
    	if(!normalized)
    	{
    		this.bnormalized = false;
    	   	this.scale = 1.0;
        	this.offset = 0.0;
    		return;
    	}
    	updateScale();
    	this.bnormalized = true;
    }

    public boolean isNormalized()
    {
    	return this.bnormalized;
    }
    
    /**
     * Updates the scale coefficients so that
     * y value range will be [0,1]. This method
     * also set y range parameter <code>ymin
     * </code> and <code>ymax</code> to new
     * range max and min values.
     */
    public void updateMinMaxY()
    {
    	int n = getItemCount();
    	// With fewer than two items the bounds and the scale are left unchanged.
    	if(n < 2) return;

    	ymax = getRealValue(0);
    	ymin = getRealValue(0);
     	for(int i = 1; i < n; i++)
    	{
    		double y = getRealValue(i);
   		
    		if(y > ymax)
    			ymax = y;
    		if(y < ymin)
    			ymin = y;
    	}
   		updateScale();
    }
 
    /**
     * Updates scale and offset variables for
     * m*x + b - expression when using normalized
     * values. 
     */
    public void updateScale(){
		// Example: ymin 2 and ymax 6 give scale 0.25 and offset -0.5, mapping 2 to 0 and 6 to 1. A
		// flat series maps every value to 0.5.
		if(ymin != ymax){
			scale = (1.0)/(ymax-ymin);
    		offset = -ymin*scale;
		}
	   	else{
	   		scale = 1.0;
	   		offset = 0.5-ymin;
	   	}
    
    }
    
    @Override
	public void add(TimeSeriesDataItem item, boolean notify){
    	super.add(item, notify);
    	// Bounds only widen here, and they stay stale after values are removed or changed.
    	if(item != null){
    		double y = item.getValue().doubleValue();
    		if(y > ymax)
    			ymax = y;
    		if(y < ymin)
    			ymin = y;
    	}
    }
    
    @Override
    public void clear(){
    	super.clear();
    	ymin = Double.MAX_VALUE;
    	ymax = -Double.MAX_VALUE;
    }
    
    @Override
    public TimeSeriesDataItem getDataItem(int index)
    {
    	// Normalized reads build a new item each time, so changing it does not touch stored data.
    	// Otherwise the stored item itself is returned.
    	if(bnormalized){	// use normalized values
    		
    		TimeSeriesDataItem xyd = (TimeSeriesDataItem)data.get(index);
    		return new TimeSeriesDataItem(xyd.getPeriod(),
    			Double.valueOf(xyd.getValue().doubleValue() * scale + offset));
    	}
    	else	// use actual values.    	
    		return (TimeSeriesDataItem)data.get(index);
    }
 
    
	@Override
	public MyTimeSeries createCopy(int start, int end)
                                                   throws CloneNotSupportedException {

		// The copy keeps the same normalization, so a partial copy draws on the source's scale.
		MyTimeSeries copy = (MyTimeSeries)super.createCopy(start, end);
	    copy.setNormalizeParameters(bnormalized, ymin, ymax, scale, offset);
		return copy;
	}

	
}
