/*
 * Runs an overlay that plays a ScreenAnim on top of gameplay while the gameplay keeps updating and
 * drawing underneath. The animation state drives the flow: loadResources starts it at 0, update
 * moves state 1 on to 2, and at state 3 passes null to ViewGameplay.switchScreen. Both animation
 * and gameplay must be assigned before onShow, because loadResources, update and the paint methods
 * use them without null checks.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.screenanimation.ScreenAnim;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class ScreenReset extends Screen
{
	public ScreenAnim animation;
	public ViewGameplay gameplay;

	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}

	@Override
	public void loadResources()
	{
		// onShow calls this each time, so every showing restarts the animation from state 0.
		animation.setState(0);
		animation.update();
	}

	@Override
	public void update()
	{
		animation.update();

		// State 1 is moved on to 2 here; any other state except 3 is left to the animation.
		switch (animation.getState())
		{
			case 1:
				animation.setState(2);
				break;

			case 3:
				ViewGameplay.switchScreen(null);
				break;
		}

		// Gameplay keeps updating every frame, even in the frame that leaves at state 3.
		gameplay.updateGameplay();
	}

	public boolean disposing = false;
	/**
	 * The guard blocks re-entry while teardown runs; the screen releases its animation and
	 * deallocates the gameplay it holds.
	 */
	@Override public void dispose()
	{
		{
			if (disposing)
				return;

			disposing = true;

			if (animation != null)
				animation.release();
			animation = null;

			if (gameplay != null)
				gameplay.deallocate();
			gameplay = null;

			super.dispose();

			disposing = false;
		}
	}

	@Override
	public void paintBackground(PolygonSpriteBatch polygonSpriteBatch)
	{
		// The batch is prepared before the gameplay world is drawn as the background.
		Bitmap.prepareBatch();
		gameplay.drawWorld(polygonSpriteBatch);
	}

	@Override
	public void paint(PolygonSpriteBatch polygonSpriteBatch)
	{
		// Draw the reset animation
		animation.paint(polygonSpriteBatch);
	}

	/**
	 * The constructor passes no view, so animation and gameplay must be set from outside after
	 * construction.
	 */
	protected ScreenReset()
	{
		super(0,null);
	}

	@Override
	public void pointerPressed(int z, int x, int y)
	{

	}

	@Override
	public void pointerReleased(int z, int x, int y)
	{

	}

	@Override
	public void deallocate()
	{
		Deallocator.deallocate(this, null, false);
	}

	@Override
	public void onDialogResult(int i, int i1, String[] strings)
	{

	}

	@Override
	public void animationEventOfSkeleton(int msgId, float value, String msg)
	{

	}

	@Override
	public void animationStateCompleteOfSkeleton(int animID)
	{

	}

	@Override
	public void onShow()
	{
		loadResources();
	}

	@Override
	public void onHide()
	{

	}

	@Override
	public void onResize(int w, int h)
	{

	}

	@Override
	public void onStringResult(String id)
	{

	}

	@Override
	public void keyPressed(int keycode)
	{

	}

	@Override
	public void keyReleased(int keycode)
	{

	}
	@Override
	public void onBackPressed()
	{

	}

	@Override
	public void onPointerCancel(int a, int b, int c)
	{

	}
}
