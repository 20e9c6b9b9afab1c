/*
 * Delivers pushed data onto a CORBA event channel. The constructor resolves the channel from the
 * reference file named in configuration. It then obtains a proxy push consumer from the channel's
 * supplier admin and connects itself as the push supplier. pushData wraps each document string in
 * an Any and pushes it, ignoring the subscription id and the new-subscription flag. Subscription
 * add and remove events are only printed.
 */
package info.collide.ciel.connector.corba;

import info.collide.ciel.base.Config;
import info.collide.ciel.connector.Notifier;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CosEventChannelAdmin.AlreadyConnected;
import org.omg.CosEventChannelAdmin.EventChannel;
import org.omg.CosEventChannelAdmin.EventChannelHelper;
import org.omg.CosEventChannelAdmin.ProxyPushConsumer;
import org.omg.CosEventChannelAdmin.SupplierAdmin;
import org.omg.CosEventComm.Disconnected;
import org.omg.CosEventComm.PushSupplierPOA;

public class CorbaNotifier extends PushSupplierPOA implements Notifier {

	private ORB orb;

	private EventChannel e;

	private ProxyPushConsumer proxyPushConsumer;

	public CorbaNotifier() {
		
		String[] args = null;
		// Null arguments and properties give an ORB with default settings.
		orb = ORB.init(args, null);
		e = null;
		
		try {
			e = EventChannelHelper.narrow(CorbaTools.getCorbaObject(orb, Config.getProperty("corba.file.eventChannel")));
		}
		
		catch(Exception ex) {
			throw new IllegalStateException("Event channel could not be resolved", ex);
		}
		// A missing reference file gives null rather than an exception.
		if (e == null) {
			throw new IllegalStateException("Event channel could not be resolved");
		}
		
		// The proxy consumer must be obtained and connected here before push can deliver anything.
		SupplierAdmin supplierAdmin = e.for_suppliers();
		proxyPushConsumer = supplierAdmin.obtain_push_consumer();

		try {
			// An AlreadyConnected failure is only printed, so construction still completes.
			proxyPushConsumer.connect_push_supplier(_this(orb));
		} catch (AlreadyConnected ex) {
			ex.printStackTrace();
		}
		System.out.println("Corba Event Notifier is initialized");
	}

	@Override
	public void disconnect_push_supplier() {
		System.out.println("Supplier disconnected");
	}

	/**
	 * Pushes the data as a string to the event channel
	 */
	public void push(String data) {
		try {
			Any any = orb.create_any();
			any.insert_string(data);

			// If the proxy reports Disconnected, the stack trace is printed and this piece of data
			// is dropped without a retry.
			proxyPushConsumer.push(any);

			System.out.println("pushed: data to client");
		} catch (Disconnected d) {
			d.printStackTrace();
		}

	}
	
	@Override
	public void pushData(String data, int subscriptionId,
			boolean newSub) {
		
		push(data);
		
	}


	public void newSubscription(int subId) {
		System.out.println(subId);
	}


	public void removedSubscription(int subId) {
		System.out.println(subId);
	}

}
