package colab.um.ph;

import colab.um.environment.Environment;
import colab.um.ode.JOdeSolver;
import colab.um.ode.JOdeVar;
import colab.um.xml.model.JxmSpecStock;
import colab.um.xml.nanoxml.XMLElement;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import junit.framework.TestCase;

/**
 * Runs dS/dt = -k*S with S(0)=100, k=0.1, step 0.1 to t=10 through JphSimulator as the editor's
 * reset and step drive it; the values reach an environment that only records them.
 */
public class SimulatorTest extends TestCase {

  private static String varspec(String symbol, String spec) {
    return "<varspec><variable><descriptor><symbol>" + symbol + "</symbol></descriptor>"
      + "<type>double</type><color>#000000</color><visible>true</visible></variable>"
      + "<specification>" + spec + "</specification></varspec>";
  }

  private static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<model>"
    + "<descriptor><symbol>decay</symbol></descriptor><variables>"
    + varspec("time", "<timeSpec><unit>s</unit><time start=\"0.0\" stop=\"10.0\"/>"
      + "<integration method=\"METHOD\" step=\"0.1\"/></timeSpec>")
    + varspec("k", "<constSpec><expression>0.1</expression><unit>1/s</unit></constSpec>")
    + varspec("out", "<auxSpec><expression>k*S</expression><unit>?</unit><exprType>0</exprType></auxSpec>")
    + varspec("S", "<stockSpec><initial>100</initial><unit>?</unit><outflow>out</outflow></stockSpec>")
    + "</variables></model>";

  private Hashtable<String, Object> sent;

  @SuppressWarnings("unchecked")
  private final Environment env = (Environment) Proxy.newProxyInstance(getClass().getClassLoader(),
    new Class<?>[] {Environment.class}, (p, m, a) -> {
      if (m.getName().startsWith("set")) sent = new Hashtable<String, Object>((Hashtable<String, Object>) a[0]);
      return null;
    });

  /** S at t=10 with this method, after a reset and one step. */
  private double decay(String method) {
    JphSimulator ph = new JphSimulator(1L, "JphSimulator");
    ph.run(env, MODEL.replace("METHOD", method));
    ph.performAction("reset");
    assertEquals(0, ((java.util.Vector<?>) sent.get("S")).size());
    ph.performAction("step");
    assertEquals(0.1, (Double) sent.get("time"), 1e-9);
    assertEquals(100 * Math.exp(-0.01), (Double) sent.get("S"), 0.01);
    for (int i = 1; i < 100; i++) ph.performAction("step");
    assertEquals(10.0, (Double) sent.get("time"), 1e-9);
    assertEquals(0.1 * (Double) sent.get("S"), (Double) sent.get("out"), 1e-9);
    return (Double) sent.get("S");
  }

  public void testMethods() {
    double h = 0.01, rk4 = decay("Runge-Kutta 4");
    assertEquals(100 * Math.pow(1 - h, 100), decay("Euler"), 1e-6);
    assertEquals(100 * Math.pow(1 - h + h * h / 2, 100), decay("Runge-Kutta 2"), 1e-6);
    assertEquals(100 * Math.pow(1 - h + h * h / 2 - h * h * h / 6 + h * h * h * h / 24, 100), rk4, 1e-6);
    assertEquals(36.79, rk4, 0.005);
    assertEquals(100 / Math.E, decay("Runge-Kutta 45"), 0.02);
  }

  /** A new stop time keeps the model's method; a method chosen later is the one the run takes. */
  public void testMethodAfterLoad() {
    JphSimulator ph = new JphSimulator(1L, "JphSimulator");
    ph.run(env, MODEL.replace("METHOD", "Runge-Kutta 45"));
    ph.setValue("spStopTime", 10.0);
    assertEquals(100 / Math.E, runToStop(ph), 0.02);
    ph.setValue("spMethod", "Euler");
    assertEquals(100 * Math.pow(1 - 0.01, 100), runToStop(ph), 1e-6);
  }

  private double runToStop(JphSimulator ph) {
    ph.performAction("reset");
    for (int i = 0; i < 100; i++) ph.performAction("step");
    assertEquals(10.0, (Double) sent.get("time"), 1e-9);
    return (Double) sent.get("S");
  }

  /** An aux that uses two auxes changed by a constant gets both new values. */
  public void testLinkedAuxChain() throws Exception {
    JOdeSolver s = new JOdeSolver();
    s.addVar("time", JOdeVar.TIME, "0", "time+0.1");
    s.addVar("x", JOdeVar.CONST, "1", "1");
    for (String[] a : new String[][] {{"p", "x*2"}, {"g", "x*3"}, {"q", "g+1"}, {"d", "q+p"}, {"s", "d+g+p"}})
      s.addVar(a[0], JOdeVar.AUX, a[1], a[1]);
    s.compileModel();
    s.setValue("x", 2);
    assertEquals(11.0, s.getLinkedVars().get("d"), 1e-12);
    assertEquals(21.0, s.getLinkedVars().get("s"), 1e-12);
  }

  /** A stock's start value with a comparison is written so that it reads back. */
  public void testStockInitialWithComparisonReloads() throws Exception {
    XMLElement e = new XMLElement();
    e.parseString(new JxmSpecStock("S", "if(1<2,100,0)", "?").getXML(""));
    JxmSpecStock stock = new JxmSpecStock("S");
    stock.loadXML(e);
    assertEquals("if(1<2,100,0)", stock.getInitial());
  }
}
