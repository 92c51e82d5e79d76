/*
 * checkBindValid calls one of these after its dialog: cancle when declined, else valid or invalid.
 */
package cn.mibetia.supersdk.open;

public interface SuperCheckBindValidListener {
    void valid();

    void invalid();

    void cancle();
}
