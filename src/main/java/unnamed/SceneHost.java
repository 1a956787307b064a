package unnamed;

import javax.microedition.lcdui.Graphics;

/** What the canvas, the overlay and the dialogs call on the game's scene logic. */
public interface SceneHost {

    void updateScene();

    void paint(Graphics g);

    void updateInput();

    void handleBack();

    void switchScene(int step);

    void requestScene(int sceneId);

    int getSceneId();

    void pause();
}
