package colab.um.ode;

import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmSpec;
import colab.um.xml.model.JxmSpecAux;
import colab.um.xml.model.JxmSpecConst;
import colab.um.xml.model.JxmSpecStock;
import colab.um.xml.model.JxmSpecTime;
import colab.um.xml.model.JxmVarSpec;

import junit.framework.TestCase;

/**
 * Reads a model XML and solves it the way JphSimulator drives JOdeSolver: dS/dt = -k*S with
 * S(0)=100, k=0.1, to t=10 with Runge-Kutta 4, so S(10) = 100*e^-1.
 */
public class ModelSolveTest extends TestCase {

  private static String varspec(String symbol, String spec) {
    return "<varspec><variable><descriptor><symbol>" + symbol + "</symbol></descriptor>"
      + "<type>double</type><color>#000000</color><visible>true</visible></variable>"
      + "<specification>" + spec + "</specification></varspec>";
  }

  private static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<model>"
    + "<descriptor><symbol>decay</symbol></descriptor><variables>"
    + varspec("time", "<timeSpec><unit>s</unit><time start=\"0.0\" stop=\"10.0\"/>"
      + "<integration method=\"Runge-Kutta 4\" step=\"0.1\"/></timeSpec>")
    + varspec("k", "<constSpec><expression>0.1</expression><unit>1/s</unit></constSpec>")
    + varspec("out", "<auxSpec><expression>k*S</expression><unit>?</unit><exprType>0</exprType></auxSpec>")
    + varspec("S", "<stockSpec><initial>100</initial><unit>?</unit><outflow>out</outflow></stockSpec>")
    + "</variables></model>";

  public void testDecay() throws Exception {
    JxmModel model = JxmModel.readStringXML(MODEL);
    assertNotNull(model);
    assertEquals("decay", model.getSymbol());
    assertEquals(4, model.getVarSpecs().size());

    JOdeSolver solver = new JOdeSolver();
    for (JxmVarSpec mv : model.getVarSpecs().values()) {
      JxmSpec vs = mv.getSpec();
      String s = mv.getSymbol();
      switch (vs.getType()) {
        case JxmSpec.SPEC_TIME:
          JxmSpecTime t = (JxmSpecTime) vs;
          solver.addVar(s, JOdeVar.TIME, String.valueOf(t.getStart()), s + "+" + t.getStep());
          solver.setup(t.getStart(), t.getStop(), t.getStep(), t.getStart(), t.getMethod());
          break;
        case JxmSpec.SPEC_CONST:
          String c = ((JxmSpecConst) vs).getExpr();
          solver.addVar(s, JOdeVar.CONST, c, c);
          break;
        case JxmSpec.SPEC_AUX:
          String a = ((JxmSpecAux) vs).getExpr();
          solver.addVar(s, JOdeVar.isNumber(a) ? JOdeVar.CONST : JOdeVar.AUX, a, a);
          break;
        case JxmSpec.SPEC_STOCK:
          JxmSpecStock st = (JxmSpecStock) vs;
          StringBuffer sb = new StringBuffer();
          for (String f : st.getInflow()) sb.append('+').append(f);
          for (String f : st.getOutflow()) sb.append('-').append(f);
          solver.addVar(s, JOdeVar.STOCK, st.getInitial(), sb.toString());
          break;
      }
    }
    solver.compileModel();
    assertEquals("Runge-Kutta 4", solver.getMethodName());
    while (solver.hasMoreSteps()) {
      solver.step();
    }
    assertEquals(10.0, solver.getCurrentTime(), 1e-6);
    assertEquals(100 * Math.exp(-1), solver.getValues().get("S").doubleValue(), 1e-4);
    assertEquals(0.1 * solver.getValues().get("S").doubleValue(), solver.getValues().get("out").doubleValue(), 1e-9);
  }
}
