package colab.all.tools.jfreechart;

import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

/**
 * XY series whose getDataItem can return y mapped to [0,1], leaving x as stored.
 */
public class MyXYSeries extends XYSeries 
{

	// for serialization
	static final long serialVersionUID = -8158555493589322240L;

	// y axis normalization parameters
    private double scale = 1.0;
    private double offset = 1.0;
    private double ymin = Double.MAX_VALUE;
    private double ymax = -Double.MAX_VALUE;
    private boolean bnormalized = false;

    /**
     * see constructor in <code>XYSeries</code>.
     * @param key series key
     * @param autoSort keep series in ascending order when elements added
     * @param allowDuplicateXValues allow duplicate values
     */
    public MyXYSeries(Comparable key, boolean autoSort, boolean allowDuplicateXValues)
    {
    	super(key, autoSort, allowDuplicateXValues);
    }

    public MyXYSeries(Comparable key, boolean autoSort)
    {
    	// Duplicate x values are allowed by default.
    	this(key, autoSort, true);
    }
    
    /**
     * Returns actual item value given by @param index.
     * These values are unnormalized.
     * @param index &ge; 0.
     * @return value at position @param index.
     */
    private double getRealY(int index)
    {
    	// Reads the stored y, never the normalized one.
    	return ((XYDataItem)data.get(index)).getY().doubleValue();
    }

    public void setNormalizeParameters(boolean normalized, double ymin, double ymax,
    									double scale, double offset)
    { 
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
    	// Turning normalization on uses the bounds as they stand. These go stale after removals
    	// until updateMinMaxY runs.
    	this.bnormalized = normalized;
    	if(normalized)
    		updateScale();
    	else{
    		scale = 1.0;
        	offset = 0.0;
    	}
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
    	// Fewer than two items leave the bounds and the scale unchanged.
    	if(n < 2) return;

    	ymax = getRealY(0);
    	ymin = getRealY(0);
     	for(int i = 1; i < n; i++)
    	{
    		double y = getRealY(i);
   		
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
		// Example: ymin -1 and ymax 3 give scale 0.25 and offset 0.25, mapping -1 to 0 and 3 to 1.
		// Equal bounds map every y to 0.5.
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
	public void add(XYDataItem item, boolean notify){
    	super.add(item, notify);
    	// Bounds only grow as items are added. clear() resets them to the inverted extremes.
    	if(item != null){
    		double y = item.getY().doubleValue();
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
    public XYDataItem getDataItem(int index)
    {
    	if(bnormalized){	// use normalized values
    		
    		XYDataItem xyd = (XYDataItem)data.get(index);
    		// Only y is transformed. The result is a new item, so stored data is never altered
    		// through it.
    		return new XYDataItem(xyd.getX(),
    			xyd.getY().doubleValue() * scale + offset);
    	}
    	else	// use actual values.    	
    		return (XYDataItem)data.get(index);
    }
 
 
	@Override
	public MyXYSeries createCopy(int start, int end)
                                                   throws CloneNotSupportedException {
		MyXYSeries copy = (MyXYSeries)super.createCopy(start, end);
	    // Carries the normalization state over so the copy scales like the source.
	    copy.setNormalizeParameters(bnormalized, ymin, ymax, scale, offset);
		return copy;
	}
}
