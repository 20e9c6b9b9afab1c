/*
 * Holds the count, maximum and sign shown by a ShowCount panel, starting at count 3 with maximum
 * 10; the sign is a separate flag, so the count itself stays non-negative.
 */
package colab.utwente.vt.pocketmoney;

public class ShowCountBase extends ResizedDetectingPanel implements ShowCount {

    private int count;
    private int maxCount;
    private boolean negative;
    
    public ShowCountBase() {
        count = 3;
        maxCount = 10;
        negative = false;
    }
    
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // Both bounds are inclusive, so 0 and maxCount are accepted.
        if (count < 0 || count > maxCount) {
            throw new IllegalArgumentException("Tried to set count (" + count + "), but this is lower then 0 or greater then " + maxCount);
        }
        this.count = count;
    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }
    
    public int getMaxCount() {
        return maxCount;
    }

    public void setNegative(boolean negative) {
        this.negative = negative;
    }
    
    public boolean isNegative() {
        return negative;
    }
}
