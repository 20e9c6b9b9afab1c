/*
 * Declares the eight remote connector operations that the skeleton dispatches by name. Every
 * operation except register can raise NotRegisteredException. The three that take a document or an
 * XPath can also raise InvalidXMLException. Register raises only DuplicateUserNameException.
 */
package info.collide.ciel.connector.corba;

public interface CorbaConnectorOperations 
{
  boolean register (String name, String application, String groupKey) throws info.collide.ciel.connector.corba.DuplicateUserNameException;
  boolean unregister () throws info.collide.ciel.connector.corba.NotRegisteredException;
  String store (String doc, boolean wait) throws info.collide.ciel.connector.corba.NotRegisteredException, info.collide.ciel.connector.corba.InvalidXMLException;
  String[] query (String xpath) throws info.collide.ciel.connector.corba.NotRegisteredException, info.collide.ciel.connector.corba.InvalidXMLException;
  String fetch (String uri) throws info.collide.ciel.connector.corba.NotRegisteredException;
  String[] findAll () throws info.collide.ciel.connector.corba.NotRegisteredException;
  int subscribe (String xpath) throws info.collide.ciel.connector.corba.NotRegisteredException, info.collide.ciel.connector.corba.InvalidXMLException;
  /**
   * Subscription ids are 32-bit values, carried as IDL long.
   */
  boolean unsubscribe (int subscriptionId) throws info.collide.ciel.connector.corba.NotRegisteredException;
} // interface CorbaConnectorOperations
