package colab.utwente.vt.pocketmoney;

/**
 * Something that shows a count of 0..getMaxCount() items, drawn as negative when set so.
 */
public interface ShowCount {

    public int getCount();

    public void setCount(int count);

    public int getMaxCount();

    public void setNegative(boolean negative);
}
