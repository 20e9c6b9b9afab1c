package info.collide.ciel.connector.corba;

import org.omg.CORBA.UserException;

/**
 * store operation with invalid xml
xml query with invalid xml format
 */
public final class InvalidXMLException extends UserException
{

  /**
   * Uses the repository ID as the exception message.
   */
  public InvalidXMLException ()
  {
    super(InvalidXMLExceptionHelper.id());
  } // ctor


  /**
   * Lets the caller supply its own message.
   */
  public InvalidXMLException (String $reason)
  {
    super($reason);
  } // ctor

} // class InvalidXMLException
