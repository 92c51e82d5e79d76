/*
 * Stand-in for the OAID helper library (cn.ew.util.oaid) that the event-log SDK uses to read the
 * device's advertising id: the listener it calls back.
 */
package cn.ew.util.oaid;

public interface OaidListener {
    void onSuccess(String oaid);

    void onFailure(Exception error);
}
