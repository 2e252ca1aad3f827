/*
 * Keeps the top ten personal scores, each with its shot type and a timestamp, sorted high to low.
 * They are stored through MyContext as one comma-separated string. Initialize loads that string
 * into three parallel arrays, and AddRankingScore inserts a new score in order and saves at once.
 * Index 0 holds the hi-score that PlayerManager shows.
 */
package an.game.slimeShooter;

import an.game.lib.MyContext;

import java.util.Calendar;

public class RankingManager {

	public static final int PERSONAL_RANKING_MAX = 10;

	private static final String PERSONAL_RANKING_KEY = "PersonalRanking";
	/**
	 * The columns per stored entry are score, shot type and date.
	 */
	private static final int PERSONAL_RANKING_SPLIT_COUNT = 3;

	private static RankingManager _instance;

	private int[] _personalRankingScore = null;
	private int[] _personalRankingShotType = null;
	private String[] _personalRankingDate = null;

	private RankingManager() {

	}

	public static void CreateInstance() {
		_instance = new RankingManager();
	}

	public static RankingManager GetInstance() {
		return _instance;
	}

	public static void Destroy() {
		if (_instance != null) {
			_instance.Release();
			_instance = null;
		}
	}

	public void Initialize() {
		String personalRankingStr, column[];
		int score, shotType;

		_personalRankingScore = new int[PERSONAL_RANKING_MAX];
		_personalRankingShotType = new int[PERSONAL_RANKING_MAX];
		_personalRankingDate = new String[PERSONAL_RANKING_MAX];
		for (int i = 0; i < PERSONAL_RANKING_MAX; i++) {
			_personalRankingScore[i] = 0;
			_personalRankingShotType[i] = 0;
			_personalRankingDate[i] = null;
		}

		// stored as "score,shotType,date," per entry
		personalRankingStr = MyContext.GetString(PERSONAL_RANKING_KEY, null);
		if (personalRankingStr != null) {
			column = personalRankingStr.split(",");
			// split drops the trailing empty field, so each entry yields three columns; a number
			// that fails to parse leaves 0 in place of the score or shot type.
			for (int i = 0; i < column.length / PERSONAL_RANKING_SPLIT_COUNT; i++) {
				score = 0;
				shotType = 0;
				try {
					score = Integer.parseInt(column[i
							* PERSONAL_RANKING_SPLIT_COUNT + 0]);
					shotType = Integer
							.parseInt(column[i * PERSONAL_RANKING_SPLIT_COUNT + 1]);
				} catch (Exception e) {
				}
				_personalRankingScore[i] = score;
				_personalRankingShotType[i] = shotType;
				_personalRankingDate[i] = column[i
						* PERSONAL_RANKING_SPLIT_COUNT + 2];
			}
		}
	}

	public void Release() {
		_personalRankingScore = null;
		_personalRankingShotType = null;
		_personalRankingDate = null;
	}

	public int GetHiScore() {
		return _personalRankingScore[0];
	}

	public int GetScore(int order) {
		return _personalRankingScore[order];
	}

	public int GetShotType(int order) {
		return _personalRankingShotType[order];
	}

	public String GetDate(int order) {
		return _personalRankingDate[order];
	}

	private void savePersonalRanking() {
		String personalRankingStr = "";

		for (int i = 0; i < PERSONAL_RANKING_MAX; i++) {
			// Stops at the first empty slot, so only the filled prefix is written; when no score
			// is positive, nothing is saved.
			if (_personalRankingScore[i] <= 0)
				break;
			personalRankingStr += _personalRankingScore[i] + ","
					+ _personalRankingShotType[i] + ","
					+ _personalRankingDate[i] + ",";
		}

		if (personalRankingStr.length() > 0) {
			MyContext.PutString(PERSONAL_RANKING_KEY, personalRankingStr);
			MyContext.Commit();
		}
	}

	public int AddRankingScore(int score, int shotType) {
		int order = 0;
		int year, month, day, hour, minute;
		Calendar cal;

		// Inserts before the first lower score, shifts later entries down and drops the tenth; a
		// tie goes below the existing entry. With scores 500 and 300, adding 400 stops at index 1
		// and returns rank 2; a score not above any stored score returns 0.
		for (int i = 0; i < PERSONAL_RANKING_MAX; i++) {
			if (score > _personalRankingScore[i]) {
				for (int j = (PERSONAL_RANKING_MAX - 1); j > i; j--) {
					_personalRankingScore[j] = _personalRankingScore[j - 1];
					_personalRankingShotType[j] = _personalRankingShotType[j - 1];
					_personalRankingDate[j] = _personalRankingDate[j - 1];
				}

				_personalRankingScore[i] = score;
				_personalRankingShotType[i] = shotType;

				cal = Calendar.getInstance();
				year = cal.get(Calendar.YEAR);
				// Calendar months start at 0; the text is built as year/MM/dd HH:mm, with single
				// digits zero-padded.
				month = cal.get(Calendar.MONTH) + 1;
				day = cal.get(Calendar.DAY_OF_MONTH);
				hour = cal.get(Calendar.HOUR_OF_DAY);
				minute = cal.get(Calendar.MINUTE);
				_personalRankingDate[i] = year + "/";
				if (month < 10)
					_personalRankingDate[i] += "0";
				_personalRankingDate[i] += month + "/";
				if (day < 10)
					_personalRankingDate[i] += "0";
				_personalRankingDate[i] += day + " ";
				if (hour < 10)
					_personalRankingDate[i] += "0";
				_personalRankingDate[i] += hour + ":";
				if (minute < 10)
					_personalRankingDate[i] += "0";
				_personalRankingDate[i] += minute;

				savePersonalRanking();

				order = i + 1;
				break;
			}
		}

		return order;
	}
}
