package colab.utwente.vt.utils;

/**
 * The two-way map of colab.utils under the name the synchronizers use.
 */
public class DualHashtable extends colab.utils.DualHashtable {
}
