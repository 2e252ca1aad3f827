package an.game.slimeShooter;

/** 自動生成されたクラス. 変更しないでください. */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
