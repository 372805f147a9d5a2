package com.bravirel.mailbox;

import com.bravirel.utils.MulticastProxy;
import java.util.Timer;

/**
 * Base class of the client side mail services. Keeps the service host, its
 * connection, a daemon timer and a connector for the listeners.
 */
public abstract class AbstractMailService {

  /** The service host this service belongs to. */
  protected final ServiceHost service;

  /** The listener provided by the connector. */
  protected final ClientStateListener serviceConfig;

  /** The connection of the service host. */
  protected final Connection connection;

  /** A daemon timer for use by subclasses. */
  protected final Timer timer = new Timer(true);

  /** Manages the listeners of this service. */
  private MulticastProxy delegate;

  /**
   * Creates a new mail service for the specified host.
   * 
   * @param serviceHost The host this service belongs to.
   */
  public AbstractMailService(ServiceHost serviceHost) {
    service = serviceHost;
    connection = serviceHost.getConnection();
    delegate = new MulticastProxy((delegateClass != null) ? delegateClass
        : (delegateClass = ClientStateListener.class));
    serviceConfig = (ClientStateListener) delegate.getProxy();
  }

  /**
   * Adds a listener to this service.
   * 
   * @param hook The listener to add.
   */
  public void addListener(ClientStateListener hook) {
    delegate.addListener(hook);
  }

  /**
   * Removes a listener from this service.
   * 
   * @param hook The listener to remove.
   * @see #addListener(ClientStateListener)
   */
  public void removeListener(ClientStateListener hook) {
    delegate.removeListener(hook);
  }

  /**
   * Gets the service host this service belongs to.
   * 
   * @return Returns the service host.
   */
  public ServiceHost getService() {
    return service;
  }

  /**
   * Loads a class by name.
   * 
   * @param className The name of the class to load.
   * @return The loaded class.
   * @throws NoClassDefFoundError if the class cannot be found.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }

  static Class delegateClass;
  private static final String textKey;
  static {
    // XOR-decodes the class name
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    do {
      int key;
      switch (index % 5) {
        case 0:
          key = 114;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 117;
          break;
        case 3:
          key = 27;
          break;
        default:
          key = 63;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    } while (index < length);
    textKey = new String(chars).intern();
  }

}
