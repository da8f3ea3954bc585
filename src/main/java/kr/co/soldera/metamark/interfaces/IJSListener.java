/*
 * Receives the bridge calls that JSImpl forwards from WebView JavaScript.
 */
package kr.co.soldera.metamark.interfaces;

public interface IJSListener {

    public void TestInterface(String pDate);

    public void QRLib();

    public void OMRLib();

}
