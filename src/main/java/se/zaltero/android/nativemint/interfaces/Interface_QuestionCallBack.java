/*
 * Declares four separate callbacks, each taking one boolean answer, and an implementer must supply
 * all four.
 */
package se.zaltero.android.nativemint.interfaces;

public interface Interface_QuestionCallBack{

	public void questionAnswer(boolean answer);
	public void questionAnswerLogin(boolean answer);
	public void questionAnswerRestartDownloadSplash(boolean answer);
	public void questionAnswerMemberlogout(boolean answer);


}
