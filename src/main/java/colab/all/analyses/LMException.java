package colab.all.analyses;

/** Nonlinear least squares fitting exception
 */

public class LMException extends Exception
{
  /* ------------------------------------------------------------------- */
  public LMException(String cause)
  {
    // The message tells the caller which check or step of the fit failed.
    super(cause);
  }
/* ------------------------------------------------------------------- */

static final long serialVersionUID = 5158807961823923242L; // to supress warning
}
