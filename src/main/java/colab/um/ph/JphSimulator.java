/*
 * Runs a model-driven simulation as a phenomenon. setModel parses model XML into aModel, and
 * setEngineModel turns each variable spec into solver variables or graphs and compiles them. A
 * Swing Timer then calls msStep again and again to advance the JOdeSolver, push its values to the
 * environment and move the progress bar. Outside control comes through performAction (start, stop,
 * step, reset, status) and setValue. setValue either reconfigures the solver's time settings and
 * the timer delay, or sets a model variable and forwards the changed linked variables as a
 * "phEvent". The sp* fields mirror the solver's time settings so the panel and later setup calls
 * can use them.
 */
package colab.um.ph;

import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.ode.JOdeSolver;
import colab.um.ode.JOdeVar;
import colab.um.tools.JTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.model.JxmGraphExpr;
import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmSpec;
import colab.um.xml.model.JxmSpecAux;
import colab.um.xml.model.JxmSpecConst;
import colab.um.xml.model.JxmSpecDataset;
import colab.um.xml.model.JxmSpecStock;
import colab.um.xml.model.JxmSpecTime;
import colab.um.xml.model.JxmVarSpec;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class JphSimulator extends JColabPH
{

  static final long serialVersionUID = 5490972626400845627L;

  // GUI
  private JPanel pTime;
  /**
   * Display only: its maximum is set by setupTimePanel to the step count plus one, and its value
   * by updateTimePanel.
   */
  private JProgressBar pbTime;
  private JPanel pLabels;
  private JLabel lblTime;
  private JLabel lblMin;
  private JLabel lblMax;
  /**
   * Calls msStep every delay period on the Swing event thread until msStop stops it, which also
   * happens when the steps run out or a step fails.
   */
  public Timer rtimer;

  /**
   * Created once in the constructor and reused: setEngineModel clears and refills it for each
   * model loaded.
   */
  private JOdeSolver aEngine;

  /**
   * Stays null until setModel parses XML; while null, the status event reports "no model loaded".
   */
  public JxmModel aModel = null;

  // ----- parameters  
  private double spStartTime = 0.;
  private double spStopTime = 10.;
  private double spStepTime = 0.1;
  /**
   * Kept inside [spStartTime, spStopTime] by updateTimePanel.
   */
  private double spCurrentTime = spStartTime;
  /**
   * Passed to every four-argument setup call in setValue; replaced by the time spec's method when
   * a model loads.
   */
  private String spMethod = "Euler";
  /**
   * Read only when the timer is built; later delay changes go straight to rtimer and leave this
   * field unchanged.
   */
  private int spDelay = 25;

  /**
   *  Constructs a default PH PhSimulator with the specified name and id
   *
   * @param phId The phenomenon id
   * @param phName The phenomenon name
   */
  public JphSimulator(Long phId, String phName)
  {
    super(phId, phName);
    aEngine = new JOdeSolver();
    // timer para a simulacao
    class JDTAP implements ActionListener
    {

      public void actionPerformed(ActionEvent evt)
      {
        msTimerActionPerformed(evt);
      }
    }
    // The timer is created stopped; nothing advances until msStart is called.
    rtimer = new Timer(spDelay, new JDTAP());
    // painel do progresso
    phAddCustomPanel(createComponents());
    // actualizar o message area
    setupTimePanel(spStartTime, spStopTime, spStepTime);
    // createComponents must run first, because it creates pbTime and the labels that these two
    // calls write to.
    updateTimePanel(spCurrentTime);
    phShowMessage(phName);
  }

  private JPanel createComponents()
  {
    Font aFont = new Font("Courier New", Font.BOLD, 10);
    // Painel do Progresso
    pTime = new JPanel(new BorderLayout());
    pTime.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    // labels do Painel do Progresso
    pLabels = new JPanel(new BorderLayout());
    lblTime = new JLabel();
    lblTime.setFont(aFont);
    lblTime.setHorizontalAlignment(SwingConstants.CENTER);
    lblMin = new JLabel();
    lblMin.setFont(aFont);
    lblMin.setHorizontalAlignment(SwingConstants.LEFT);
    lblMax = new JLabel();
    lblMax.setFont(aFont);
    lblMax.setHorizontalAlignment(SwingConstants.RIGHT);
    pLabels.add(lblTime, BorderLayout.CENTER);
    pLabels.add(lblMin, BorderLayout.WEST);
    pLabels.add(lblMax, BorderLayout.EAST);
    pTime.add(pLabels, BorderLayout.NORTH);
    // barra do progresso
    pbTime = new JProgressBar(SwingConstants.HORIZONTAL);
    // Disabled so the bar only shows progress and takes no input.
    pbTime.setEnabled(false);
    pTime.add(pbTime, BorderLayout.CENTER);
    // settings
    JPanel top = phCreateInfoPanel();
    // Progress labels and bar sit above the info area in the panel returned to the constructor.
    top.add(pTime, BorderLayout.NORTH);
    top.add(phCreateInfoArea(), BorderLayout.CENTER);
    return top;
  }

  /**
   *  Descricao: Envia uma coleccao de variaveis para o ambiente {nvar:value}
   */
  private void envSendChangeLinkedVars(Hashtable hValues)
  {
    // The map of changed values is placed unchanged under "phChangedValues", next to this
    // phenomenon's id and the event type.
    Hashtable<String, Object> h = new Hashtable<String, Object>();
    h.put("phenomenonId", aPhenomenonId);
    h.put("phEventType", "changeLinkedVars");
    h.put("phChangedValues", hValues);
    try
    {
      ColabEvent ev = new ColabEvent("phEvent", h);
      // A failed send is only logged, and the caller carries on.
      aEnv.sendEvent(null, ev);
    }
    catch (Exception ex)
    {
      System.err.println(aPhenomenonName + ": Environment sendEvent 'phEvent' Exception: " + ex);
      ex.printStackTrace(System.err);
    }
  }

  /**
   * Envia o estado corrente do simulador para ser mostrado no ambiente
   *
   * Evento: "phEvent"
   * Tipo: "status"
   * Valores:
   *  "phenomenonId" : este ph
   *  "phEventType" : "status"
   *  "phStatus" : "running" ou "stopped"
   *  "phModel" : o simbolo do modelo
   *  "phTime" : tempo de simulacao
   */
  public void envSendSimulatorStatus()
  {
    Hashtable<String, Object> h = new Hashtable<String, Object>();
    h.put("phenomenonId", aPhenomenonId);
    h.put("phEventType", "status");
    // Derived from the timer, so a run that ended because the steps ran out reports "stopped".
    h.put("phStatus", rtimer.isRunning() ? "running" : "stopped");
    h.put("phModel", (aModel == null) ? "no model loaded" : aModel.getSymbol());
    h.put("phTime", aEngine.getCurrentTime());
    try
    {
      ColabEvent ev = new ColabEvent("phEvent", h);
      aEnv.sendEvent(null, ev);
    }
    catch (Exception ex)
    {
      System.err.println(aPhenomenonName + ": Environment sendEvent 'phEvent' Exception: " + ex);
      ex.printStackTrace(System.err);
    }
  }

  /** load dataset */
  private JxdDataset loadDataset(String dsName)
  {
    JxdDataset ds = null;

    BasicPropertiesQuery query = new BasicPropertiesQuery(dsName, "colabDataset", ColabResourceLocation.OBJECTS, "load dataset");
    // When no resource is found this method returns null, and setEngineModel then falls back to
    // empty vectors.
    ColabResource colabResource = aEnv.loadColabResource(query, false);

    if (colabResource != null)
    {
      ds = new JxdDataset(colabResource.getName(), colabResource.getCielType(), colabResource.getXml());
    }
    return ds;
  }

  /* METODOS AUXILIARES */
  /** parameterizar painel */
  private void setupTimePanel(double start, double stop, double step)
  {
    spStartTime = start;
    spStopTime = stop;
    spStepTime = step;

    // With the defaults 0, 10 and 0.1, (10 - 0) / 0.1 = 100 intervals, plus one gives 101 bar
    // positions.
    int n = (int) ((spStopTime - spStartTime) / spStepTime) + 1;
    pbTime.setMaximum(n);
    // floats
    lblMin.setText(JTools.customFormat("#0.##", spStartTime));
    lblMax.setText(JTools.customFormat("#0.##", spStopTime));
  }

  /** actualizar painel */
  private void updateTimePanel(double t)
  {
    spCurrentTime = t;
    // Clamps t so the bar and label never go outside the configured range.
    if (spCurrentTime > spStopTime)
    {
      spCurrentTime = spStopTime;
    }
    if (spCurrentTime < spStartTime)
    {
      spCurrentTime = spStartTime;
    }
    // Double arithmetic: with a maximum of 101, a range of 10 and t = 5, 101 / 10.0 * 5 = 50.5,
    // truncated to 50.
    int n = (int) ((pbTime.getMaximum() / (spStopTime - spStartTime)) * (spCurrentTime - spStartTime));
    pbTime.setValue(n);
    lblTime.setText("t=" + JTools.customFormat("#0.00", spCurrentTime));
  }

  /* MS METODOS DE SIMULACAO */
  public void msTimerActionPerformed(ActionEvent e)
  {
    msStep();
  }

  /** Inicar a simulacao */
  public void msStart()
  {
    rtimer.start();
  }

  /** Parar a simulacao */
  public void msStop()
  {
    rtimer.stop();
  }

  /** Recomecar a simulacao */
  public void msReset()
  {
    try
    {
      // If reset fails, the panel and the environment's series are left as they were, and the
      // message is sent as an info event.
      aEngine.reset();
    }
    catch (Exception ex)
    {
      System.err.println("JphSimulator->msReset exception: " + ex);
      // enviar evento de informacao
      envSendInfoEvent(ex.getMessage());
      return;
    }

    setupTimePanel(aEngine.getStartTime(), aEngine.getStopTime(), aEngine.getStepTime());
    updateTimePanel(aEngine.getCurrentTime());

    // Gives the environment an empty Vector for each solver variable name, so series recorded
    // before the reset start over.
    Hashtable<String, Vector> h = new Hashtable<String, Vector>();
    for (String var:aEngine.getValues().keySet())
    {
      h.put(var, new Vector());
    }
    try
    {
      aEnv.setVector(h);
    }
    catch (PhenomenonContextException ex)
    {
      System.err.println("JphSimulator->msReset: Environment setVector PhenomenonContextException:" + ex);
    }
  }

  /** termina um passo da simulacao */
  public void msStep()
  {
    if (aEngine.hasMoreSteps())
    {
      // Before the first step the initial values are pushed, so the environment also gets the
      // state at the start time.
      if (aEngine.isFirstStep())
      {
        try
        {
          aEnv.setValues(aEngine.getValues());
        }
        catch (PhenomenonContextException ex)
        {
          System.err.println("JphSimulator->msStep: Environment setVector PhenomenonContextException:" + ex);
        }
      }
      try
      {
        aEngine.step();
      }
      catch (Exception ex)
      {
        System.err.println("JphSimulator->msStep exception: " + ex);
        // On a step failure the timer halts and a "stop" action event is sent, so others see the
        // run has ended.
        msStop();
        envSendActionEvent("stop");
        // enviar evento de informacao
        envSendInfoEvent(ex.getMessage());
        return;
      }

      updateTimePanel(aEngine.getCurrentTime());
      try
      {
        aEnv.setValues(aEngine.getValues());
      }
      catch (PhenomenonContextException ex)
      {
        System.err.println("JphSimulator->msStep: Environment setVector PhenomenonContextException:" + ex);
      }
    }
    else
    {
      // When there are no more steps, the timer stops and the same "stop" action is announced.
      msStop();
      envSendActionEvent("stop");
    }
  }

  public void setEngineModel(JxmModel aModel)
  {
    // limpar todas as var do motor
    aEngine.clearVars();
    String initExpr;
    String varExpr;

    // Specs are added in the iteration order of the values collection, and those with a null spec
    // are skipped; only compileModel, after the loop, sees the full set.
    Collection<JxmVarSpec> c = aModel.getVarSpecs().values();
    for (JxmVarSpec mv:c)
    {
      JxmSpec vs = mv.getSpec();
      if (vs != null)
      {
        JxmSpecTime time;
        JxmSpecConst ctn;
        JxmSpecAux aux;
        JxmSpecDataset ds;
        JxmSpecStock stock;
        JxmGraphExpr gExpr;

        String dsName;
        String xVar, yVar;
        String xVarType;
        String mthI, mthE;
        Vector v1;
        Vector v2;

        // tipos: 1 time, 2 constante, 3 auxiliar, 4 dataset, 5 stock
        switch (vs.getType())
        {
          case 1:
            time = (JxmSpecTime) vs;
            // iniciar a variavel time com o valor Start {*=0} {varExpr=initExpr+step}
            initExpr = String.valueOf(time.getStart());
            // For symbol "t" with start 0 and step 0.1, the init expression is "0.0" and the
            // update is "t+0.1", so time advances by one step per solver step.
            varExpr = mv.getSymbol() + "+" + time.getStep();
            // adicionar a variavel ao motor
            aEngine.addVar(mv.getSymbol(), 0, initExpr, varExpr);

            //configurar o ambiente do motor {t0,t,step,t*,method}
            aEngine.setup(time.getStart(), time.getStop(), time.getStep(), time.getStart(), time.getMethod());
            spMethod = time.getMethod();
            break;
          case 2:
            ctn = (JxmSpecConst) vs;
            // iniciar a variavel constante o valor expr {*=value}
            initExpr = ctn.getExpr();
            varExpr = ctn.getExpr();
            // adicionar a variavel ao motor
            aEngine.addVar(mv.getSymbol(), 3, initExpr, varExpr);
            break;
          case 3:
            aux = (JxmSpecAux) vs;
            // expressao do tipo grafico
            if (aux.getExprType() == 3)
            {
              gExpr = new JxmGraphExpr(aux.getExpr());
              aEngine.addGraph(gExpr.getNameVarY(),
                    gExpr.getNameVarX(),
                    "double",
                    gExpr.getMethodI(),
                  gExpr.getMethodE(),
                  gExpr.getValuesX(),
                  gExpr.getValuesY());
            }
            else
            {
              // um numero e' constante, senao e' calculada
              String auxExpr = aux.getExpr();
              // "2.5" is a number and gets kind 3; an expression such as "a*b" gets kind 1 and is
              // recomputed.
              aEngine.addVar(mv.getSymbol(), JOdeVar.isNumber(auxExpr)?3:1, auxExpr, auxExpr);
            }
            break;
          case 4:
            ds = (JxmSpecDataset) vs;
            //instanciar vectores temporarios
            v1 = new Vector();
            v2 = new Vector();
            // ler parametros do dataset
            dsName = ds.getDsName();
            xVar = ds.getDsInput();
            yVar = ds.getDsOutput();
            mthI = ds.getDsMethodI();
            mthE = ds.getDsMethodE();
            //ler o dataset     
            JxdDataset vds = loadDataset(dsName);
            // ler o vector de entrada e saida
            xVarType = "double";
            // If the dataset failed to load, the graph is added with empty vectors and a "double"
            // input type.
            if (vds != null)
            {
              v1 = vds.getValues(xVar);
              v2 = vds.getValues(yVar);
              xVarType = ((JxtVariable) vds.getVariables().get(xVar)).getTypeName();
            }
            //adicionar o dataset, com time como variavel independente
            aEngine.addGraph(mv.getSymbol(), "time", xVarType, mthI, mthE, v1, v2);
            break;
          case 5:
            stock = (JxmSpecStock) vs;
            initExpr = stock.getInitial();
            //exemplo Pop= +NatR -DM +Imigs -Emigs
            //Cada parcela e' da forma sinal var
            StringBuffer sb = new StringBuffer();

            // For inflows [NatR, Imigs] and outflows [DM, Emigs] this gives
            // "+NatR+Imigs-DM-Emigs": all inflows first, then all outflows.
            for (String s : stock.getInflow())
            {
              sb.append('+').append(s);
            }

            for (String s : stock.getOutflow())
            {
              sb.append('-').append(s);
            }
            varExpr = sb.toString();
            aEngine.addVar(mv.getSymbol(), 2, initExpr, varExpr);
            break;
          default:
            System.err.println("JphSimulator->setEngineModel error: unknown variable type of " + mv.getSymbol());
            break;
        }
      }
    }

    // compilar o modelo no engine
    try
    {
      // Compiles only after every spec is added; a failure is sent as an info event and not
      // rethrown, so setModel still goes on to set up the panel.
      aEngine.compileModel();
    }
    catch (Exception ex)
    {
      System.err.println("JphSimulator->setEngineModel exception: " + ex);
      // enviar evento de informacao
      envSendInfoEvent(ex.getMessage());
    }
  }

  public void run(Environment e, String config)
  {
    // The superclass handles the environment and config first; a null environment ends here after
    // the message.
    super.run(e, config);
    if (e == null)
    {
      phShowMessage("E is NULL");
      return;
    }
    phShowMessage("Config is: " + config);

    // The config string is taken as model XML; when it is null or empty, no model is loaded.
    if ((config != null) && (config.length() > 0))
    {
      setModel(config, "model", "model");
    }
  }

  public void setModel(String xml, String type, String subType)
  {
    phShowMessage("Running PH setModel");
    try
    {
    // criar o modelo Object
      aModel = JxmModel.readStringXML(xml);

    if (aModel == null)
    {
      phShowMessage("aModel is NULL");
      return;
    }
    phShowMessage("Starting setModel '" + aModel.getSymbol() + "'");
    // enviar o modelo para o motor
    setEngineModel(aModel);
    // resetar o painel do progresso com os parametros do modelo
      setupTimePanel(aEngine.getStartTime(), aEngine.getStopTime(), aEngine.getStepTime());
    updateTimePanel(aEngine.getCurrentTime());
    phShowMessage("Done setModel '" + aModel.getSymbol() + "'");
    }
    catch (Exception ex)
    {
      phShowMessage("Error in setModel method");
      ex.printStackTrace(System.err);
    }
  }

  public void setValue(String vname, Object vvalue)
  {
    // vars de setup
    if ("spStartTime".equals(vname))
    {
      // vvalue must be a Double, or the cast throws; setupTimePanel stores the new field first, so
      // setup gets the updated trio.
      setupTimePanel(((Double) vvalue).doubleValue(), spStopTime, spStepTime);
      aEngine.setup(spStartTime, spStopTime, spStepTime, spMethod);
    }
    else if ("spStopTime".equals(vname))
    {
      setupTimePanel(spStartTime, ((Double) vvalue).doubleValue(), spStepTime);
      aEngine.setup(spStartTime, spStopTime, spStepTime, spMethod);
    }
    else if ("spStepTime".equals(vname))
    {
      setupTimePanel(spStartTime, spStopTime, ((Double) vvalue).doubleValue());
      aEngine.setup(spStartTime, spStopTime, spStepTime, spMethod);
    }
    else if ("spMethod".equals(vname))
    {
      spMethod = (String) vvalue;
      aEngine.setup(spStartTime, spStopTime, spStepTime, spMethod);
    }
    else if ("spDelay".equals(vname))
    {
      // Expects an Integer and changes only the running timer's delay.
      rtimer.setDelay(((Integer) vvalue).intValue());
    }
    else
    {
      // Any other name is taken as a model variable with a Double value; linked variables are
      // forwarded only when the solver reports at least one.
      aEngine.setValue(vname, ((Double) vvalue).doubleValue());

      //enviar as var que alteradas para o ambiente
      Hashtable<String, Double> h = aEngine.getLinkedVars();
      if (h.size() > 0)
      {
        envSendChangeLinkedVars(h);
      }
    }
    // Needs a non-null vvalue, since toString is called on it.
    phShowMessage("setValue '" + vname + "'='" + vvalue.toString() + "'");
  }

  /**
   * Metodo que implementa as accoes que sao tomadas pelo PH
   *
   */
  public void performAction(String actionId)
  {
    // The superclass sees every action first; the final message is shown for each action,
    // including undefined ones.
    super.performAction(actionId);
    if ("start".equals(actionId))
    {
      msStart();
    }
    else if ("stop".equals(actionId))
    {
      msStop();
    }
    else if ("step".equals(actionId))
    {
      msStep();
    }
    else if ("reset".equals(actionId))
    {
      msReset();
    }
    else if ("status".equals(actionId))
    {
      envSendSimulatorStatus();
    }
    else
    {
      phShowMessage("action '" + actionId + "' not defined !");
    }
    phShowMessage("performAction: '" + actionId + "'");
  }

  /**
   * Parar o fenomeno: para a simulacao
   *
   */
  public void stopPhenomenon()
  {
    // Only the timer halts; the solver keeps its state, so a later start continues from the
    // current time.
    msStop();
  }
}
