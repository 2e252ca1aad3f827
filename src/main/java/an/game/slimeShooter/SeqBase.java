/*
 * Gives game sequences empty lifecycle, back-button and per-frame hooks to override.
 */
package an.game.slimeShooter;

public class SeqBase {

	public void Initialize() {
	}

	public void Release() {
	}

	public void SetBackSequence() {
	}

	public void Exec() {
	}

	public void Draw() {
	}
}
