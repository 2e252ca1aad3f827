/** The game draws real pixels, so every test runs in NATIVE graphics mode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package an.game.slimeShooter;

import org.robolectric.annotation.GraphicsMode;
