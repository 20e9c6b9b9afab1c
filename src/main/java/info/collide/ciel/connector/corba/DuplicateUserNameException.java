package info.collide.ciel.connector.corba;

import org.omg.CORBA.UserException;

/**
 * a registering subscriber conflicted with
an already registered name
 */
public final class DuplicateUserNameException extends UserException
{

  /**
   * Uses the repository ID as the exception message.
   */
  public DuplicateUserNameException ()
  {
    super(DuplicateUserNameExceptionHelper.id());
  } // ctor


  /**
   * Lets the caller supply its own message.
   */
  public DuplicateUserNameException (String $reason)
  {
    super($reason);
  } // ctor

} // class DuplicateUserNameException
