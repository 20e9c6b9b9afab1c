package info.collide.ciel.connector.corba;

import info.collide.ciel.connector.corba.CorbaConnectorPackage.stringsHelper;

/**
 * Server-side skeleton for the connector. _invoke looks up the requested operation name in a
 * static table and reads the arguments from the request stream in declaration order. It then calls
 * the abstract operation that a subclass such as CorbaConnectorImpl supplies. Finally it writes
 * either the result or a declared user exception into the reply. _this returns a typed reference
 * to the servant, and _all_interfaces reports the one repository id it supports.
 */
public abstract class CorbaConnectorPOA extends org.omg.PortableServer.Servant
 implements org.omg.CORBA.portable.InvokeHandler, info.collide.ciel.connector.corba.CorbaConnectorOperations
{

  /**
   * Maps operation names to switch indices. The numbers must be unique and match the case labels
   * in _invoke, but need not follow the interface's order. The static block fills the table once,
   * and after that it is only read.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("store", new java.lang.Integer (0));
    _methods.put ("subscribe", new java.lang.Integer (1));
    _methods.put ("unregister", new java.lang.Integer (2));
    _methods.put ("fetch", new java.lang.Integer (3));
    _methods.put ("findAll", new java.lang.Integer (4));
    _methods.put ("query", new java.lang.Integer (5));
    _methods.put ("register", new java.lang.Integer (6));
    _methods.put ("unsubscribe", new java.lang.Integer (7));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
				org.omg.CORBA.portable.InputStream in,
				org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // An unknown name gives null here and becomes a BAD_OPERATION system exception before any
    // argument is read. For example, a request named "delete" fails at this point.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION ($method + " not found");

    switch (__method.intValue ())
    {
       case 0:  // CielAPI/CorbaConnector/store
       {
         try {
           // Arguments must be read in the order the client wrote them: the document string first,
           // then the boolean.
           String doc = in.read_string ();
           boolean wait = in.read_boolean ();
           String $result = null;
           $result = this.store (doc, wait);
           // The reply stream is created only after the call returns. A thrown user exception
           // therefore gets an exception reply, never a partly written normal one.
           out = $rh.createReply();
           out.write_string ($result);
         }
         catch (info.collide.ciel.connector.corba.NotRegisteredException $ex)
         {
           // Declared exceptions are encoded by their helpers into an exception reply. Any other
           // runtime exception propagates out of _invoke to the ORB.
           out = $rh.createExceptionReply ();
           info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.write (out, $ex);
         }
         catch (info.collide.ciel.connector.corba.InvalidXMLException $ex)
         {
           out = $rh.createExceptionReply ();
           info.collide.ciel.connector.corba.InvalidXMLExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 1:  // CielAPI/CorbaConnector/subscribe
       {
         try {
           String xpath = in.read_string ();
           int $result = (int)0;
           $result = this.subscribe (xpath);
           out = $rh.createReply();
           // The IDL long is 32 bits, so the Java int id is written with write_long.
           out.write_long ($result);
         }
         catch (info.collide.ciel.connector.corba.NotRegisteredException $ex)
         {
           out = $rh.createExceptionReply ();
           info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.write (out, $ex);
         }
         catch (info.collide.ciel.connector.corba.InvalidXMLException $ex)
         {
           out = $rh.createExceptionReply ();
           info.collide.ciel.connector.corba.InvalidXMLExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 2:  // CielAPI/CorbaConnector/unregister
       {
         try {
           boolean $result = false;
           // unregister takes no arguments, so nothing is read from the request stream.
           $result = this.unregister ();
           out = $rh.createReply();
           out.write_boolean ($result);
         }
         catch (info.collide.ciel.connector.corba.NotRegisteredException $ex)
         {
           out = $rh.createExceptionReply ();
           info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 3:  // CielAPI/CorbaConnector/fetch
       {
         try {
           String uri = in.read_string ();
           String $result = null;
           $result = this.fetch (uri);
           out = $rh.createReply();
           out.write_string ($result);
         }
         catch (info.collide.ciel.connector.corba.NotRegisteredException $ex)
         {
           out = $rh.createExceptionReply ();
           info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 4:  // CielAPI/CorbaConnector/findAll
       {
         try {
           String $result[] = null;
           $result = this.findAll ();
           out = $rh.createReply();
           // The result array is written as an IDL string sequence through stringsHelper, not
           // element by element here.
           stringsHelper.write (out, $result);
         }
         catch (info.collide.ciel.connector.corba.NotRegisteredException $ex)
         {
           out = $rh.createExceptionReply ();
           info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 5:  // CielAPI/CorbaConnector/query
       {
         try {
           String xpath = in.read_string ();
           String $result[] = null;
           $result = this.query (xpath);
           out = $rh.createReply();
           stringsHelper.write (out, $result);
         }
         catch (info.collide.ciel.connector.corba.NotRegisteredException $ex)
         {
           out = $rh.createExceptionReply ();
           info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.write (out, $ex);
         }
         catch (info.collide.ciel.connector.corba.InvalidXMLException $ex)
         {
           out = $rh.createExceptionReply ();
           info.collide.ciel.connector.corba.InvalidXMLExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 6:  // CielAPI/CorbaConnector/register
       {
         try {
           String name = in.read_string ();
           // This second string fills the implementation's application parameter, whatever the
           // local name suggests.
           String groupName = in.read_string ();
           String groupKey = in.read_string ();
           boolean $result = false;
           // Always calls the three-argument register, so clients cannot reach
           // CorbaConnectorImpl's two-argument overload.
           $result = this.register (name, groupName, groupKey);
           out = $rh.createReply();
           out.write_boolean ($result);
         }
         catch (info.collide.ciel.connector.corba.DuplicateUserNameException $ex)
         {
           out = $rh.createExceptionReply ();
           info.collide.ciel.connector.corba.DuplicateUserNameExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 7:  // CielAPI/CorbaConnector/unsubscribe
       {
         try {
           // read_long yields a Java int, which matches the int subscription id parameter.
           int subscriptionId = in.read_long ();
           boolean $result = false;
           $result = this.unsubscribe (subscriptionId);
           out = $rh.createReply();
           out.write_boolean ($result);
         }
         catch (info.collide.ciel.connector.corba.NotRegisteredException $ex)
         {
           out = $rh.createExceptionReply ();
           info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.write (out, $ex);
         }
         break;
       }

       // Every value in _methods has a case, so this branch is not reached. A table entry added
       // without a matching case would return a null reply.
       default:
         break;
    }

    return out;
  } // _invoke

  // Get a reference to the CORBA object
  public info.collide.ciel.connector.corba.CorbaConnector _this () 
  {
    // The servant must already be associated with an ORB. The reference it yields is narrowed to
    // the typed interface.
    return CorbaConnectorHelper.narrow(_this_object());
  }

  public info.collide.ciel.connector.corba.CorbaConnector _this (org.omg.CORBA.ORB orb) 
  {
    // Same as above, but uses the given ORB to obtain the reference.
    return CorbaConnectorHelper.narrow(_this_object(orb));
  }

  /**
   * The single repository id; it must equal CorbaConnectorHelper.id() for narrow's _is_a check to
   * succeed on references to this servant.
   */
  private String[] ids = {"IDL:info/collide/ciel/connector/corba/CorbaConnector:1.0"};
  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    return ids;
  }

} // class CorbaConnectorPOA
