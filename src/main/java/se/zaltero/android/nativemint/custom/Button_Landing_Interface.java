/*
 * Accessors that let a Button or ImageView carry a function code and content string.
 */
package se.zaltero.android.nativemint.custom;

public interface Button_Landing_Interface {
    public void setFunction(int function);
    public void setContent(String content);
    public int getFunction();
    public String getContent();

}
