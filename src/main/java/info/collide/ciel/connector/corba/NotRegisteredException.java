package info.collide.ciel.connector.corba;

import org.omg.CORBA.UserException;

/**
 * an unregister by a not registered user
an operation by a not registered subscriber
 */
public final class NotRegisteredException extends UserException
{

  /**
   * Uses the repository ID as the exception message.
   */
  public NotRegisteredException ()
  {
    super(NotRegisteredExceptionHelper.id());
  } // ctor


  /**
   * Lets the caller supply its own message.
   */
  public NotRegisteredException (String $reason)
  {
    super($reason);
  } // ctor

} // class NotRegisteredException
