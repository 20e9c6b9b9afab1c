/*
 * Stand-in for the remote lab server: one program that speaks the TCP line protocols of the RC lab
 * (port 1800), RC lab 2 (port 1801) and circuit lab (port 1802). Each connection carries one
 * request line and gets one answer line; the answers are computed from the request, as the lab
 * hardware would measure them (C = 1 uF everywhere).
 * - "CAPACITOR <switches> <channel> <v0> <ms> <v1> <adc> <rate> <n>;": the capacitor voltage going
 *   from v0 to v1 for ms milliseconds, one sample each 1.4425 ms; the first switch picks the
 *   resistor (0: 10 kOhm, 1: 100 kOhm).
 * - "RC <resistor 0..3> <samples per second> <samples> <v0> <v1>;": the same curve for the resistor
 *   10, 47, 100 or 150 kOhm.
 * - "CIRCUIT <E0..E5>;": the voltage, current and resistance measured on experiment circuit Ei
 *   (5 V source; resistors R1 1 kOhm, R2 2.2 kOhm, R3 4.7 kOhm).
 * Start: java -cp target/classes labserver.LabServer
 */
package labserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

public class LabServer extends Thread {

    private static final double[] RC2_OHM = { 10000, 47000, 100000, 150000 };
    private static final double R1 = 1000, R2 = 2200, R3 = 4700;
    private static final double[] CIRCUIT_OHM = { R1, R2, R1 + R2, par(R1, R2), R1 + par(R2, R3), par(R1 + R2, R3) };
    private static final String[] CIRCUIT_TEXT = { "R1", "R2", "R1+R2", "R1||R2", "R1+(R2||R3)", "(R1+R2)||R3" };

    private final ServerSocket server;

    public LabServer(int port) throws IOException {
        server = new ServerSocket(port);
    }

    public static void main(String[] args) throws IOException {
        for (int port = 1800; port <= 1802; port++)
            new LabServer(port).start();
        System.out.println("Lab server listening on ports 1800 (RC lab), 1801 (RC lab 2), 1802 (circuit lab)");
    }

    /** Stops listening; once this returns, connections are refused. */
    public void close() throws IOException, InterruptedException {
        server.close();
        join();
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                String request = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                new PrintWriter(s.getOutputStream(), true).println(answer(request));
            } catch (IOException | RuntimeException e) {
                if (!server.isClosed())
                    System.err.println("LabServer " + server.getLocalPort() + ": " + e);
            }
        }
    }

    private static String answer(String request) {
        System.out.println("request: " + request);
        String[] t = request.trim().split("[ ;]+");
        if ("CAPACITOR".equals(t[0])) {
            double tau = (t[1].charAt(0) == '1' ? 100000 : 10000) * 1e-6;
            int n = (int) (num(t[4]) / 1.4425);
            return curve(num(t[3]), num(t[5]), tau, 0.0014425, n);
        }
        if ("RC".equals(t[0]))
            return curve(num(t[4]), num(t[5]), RC2_OHM[(int) num(t[1])] * 1e-6, 1 / num(t[2]), (int) num(t[3]));
        if ("CIRCUIT".equals(t[0])) {
            int i = t[1].charAt(1) - '0';
            double r = CIRCUIT_OHM[i];
            return String.format(Locale.ROOT, "%s: %s, U = 5.00 V, I = %.3f mA, R = %.0f Ohm", t[1], CIRCUIT_TEXT[i],
                    5 / r * 1000, r);
        }
        return "";
    }

    /** n voltages dt seconds apart, of a capacitor charging from v0 towards v1 with time constant tau. */
    private static String curve(double v0, double v1, double tau, double dt, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++)
            b.append(String.format(Locale.ROOT, "%.4f ", v1 + (v0 - v1) * Math.exp(-i * dt / tau)));
        return b.toString().trim();
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static double par(double a, double b) {
        return a * b / (a + b);
    }
}
