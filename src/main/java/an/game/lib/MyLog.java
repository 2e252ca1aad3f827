package an.game.lib;

//ログクラス
public class MyLog {
	/*InfoLog*/
	public static void d(String tag , String str){
	}
	/*ErrorLog*/
	public static void e(String tag , String str){
	}
}
