/*
 * Level screen that creates a GameHandleAnni in show and adds it to the scene right after the
 * background. It builds the progress bar and vehicle info panel from that handle. On-screen
 * buttons and a keyboard adapter feed the same private handlers for braking, accelerating, left
 * and right rotation, and jumping. Any of the four non-jump handlers starts the game on its first
 * use. The run hint and jump tutorial are driven from show and updateUI and pause the handle while
 * they are shown.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnolia.stickman.GameHandleAnni;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.HintDialog;
import com.jalnolia.stickman.objects.GamePrograss;
import com.jalnolia.utils.ButtonListener;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.Tutorial;

public class GameScreenAnni extends GameScreen{
	
	GamePrograss prograss;
	VehicleInfoShow info;
	
	public GameScreenAnni(StickManGame game) {
		super(game);
	}
	
	@Override
	public void show() {
		super.show();
		FlurryUtils.level_start(Config.levelId);
		// The jump button stays hidden until startGame makes it visible.
		findActor("btn_jump").setVisible(false);
		gameHandle = new GameHandleAnni(game);
		gameHandle.loadGame();
		scene.addActorAfter(findActor("game_bg"), gameHandle);
		prograss = new GamePrograss(gameHandle,gameHandle.getCamera(),(Group) findActor("prograss"));
		prograss.setStart(gameHandle.getStartPosition());
		prograss.setEnd(gameHandle.getendPosition());
		info = new VehicleInfoShow((Group)findActor("vehicleinfo"), gameHandle.vehicle.info);
		
		// On the first run, touch is blocked and the hint opens after one second; showHint
		// restores child touch only when its dialog closes.
		if(!Setting.isTutorialFinished(Constant.TUTORIAL_RUN)){
			scene.setTouchable(Touchable.disabled);
			stage.addAction(Actions.sequence(Actions.delay(1.f),Actions.run(new Runnable() {
				
				@Override
				public void run() {
					showHint();
				}
			})));
		}
		updateUI();
		// Checked by updateUI each frame; cleared once the jump tutorial is actually shown.
		jumpTutorial = !Setting.isTutorialFinished(Constant.TUTORIAL_JUMP) ;
	}
	
	@Override
	protected void initBtns() {
		super.initBtns();
		// Each arrow button drives its action while held: touchDown applies it and touchUp
		// releases it back to coasting or neutral rotation.
		findActor("btn_rightround",Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				rightRoundTouched();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				rightRoundTouchUp();
			}
		});
		findActor("btn_leftround",Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				leftRoundTouched();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				leftRoundTouchUp();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		findActor("btn_right",Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				rightTouched();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				rightTouchUp();
			}
		});
		
		findActor("btn_left",Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				leftTouched();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				leftTouchUp();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		findActor("btn_jump",Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				gameHandle.vehicle.jump();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}
	
	
	@Override
	protected void start() {
		super.start();
		StickManGame.addInputProcesser(new ControllAdapter());
	}
	
	/**
	 * When the hint closes, the handle resumes, a weak run tutorial marker is placed at stage
	 * (740, 30), and touch returns to children only.
	 */
	private void showHint(){
		if(gameHandle.pauseGame()){
			HintDialog dialog = (HintDialog) showDialog(HintDialog.class);
			dialog.addListener(new BaseDialog.DialogAdapter(){
				@Override
				public void close() {
					super.close();
					gameHandle.resumeGame();
					game.getTutorial().addTutorialWeak(Constant.TUTORIAL_RUN, stage, 740, 30);
					scene.setTouchable(Touchable.childrenOnly);
				}
			});
		}
	}
	
	/**
	 * Braking holds until release, when leftTouchUp switches the vehicle to coasting.
	 */
	private void leftTouched(){
		if(!start)
			startGame();
		gameHandle.brake();
	}
	private void leftTouchUp(){
		gameHandle.coast();
	}
	private void rightTouched(){
		if(!start)
			startGame();
		gameHandle.accelerate();
	}
	private void rightTouchUp(){
		gameHandle.coast();
	}
	private void leftRoundTouched(){
		if(!start)
			startGame();
		((GameHandleAnni)gameHandle).leftRound();
	}
	private void leftRoundTouchUp(){
		((GameHandleAnni)gameHandle).resetRound();
	}
	
	/**
	 * Unlike the other handlers, this one applies the rotation before starting the game.
	 */
	private void rightRoundTouched(){
		((GameHandleAnni)gameHandle).rightRound();
		if(!start)
			startGame();
	}
	
	private void rightRoundTouchUp(){
		((GameHandleAnni)gameHandle).resetRound();
	}
	
	/** 是否显示跳跃教程 */
	private boolean jumpTutorial;
	/**
	 * Runs every frame while gaming, and once from show. On level 0 the jump tutorial fires once
	 * the vehicle's x position reaches 14.
	 */
	@Override
	protected void updateUI() {
		super.updateUI();
		info.update();
		prograss.update();
		
		if(jumpTutorial && gameHandle.vehicle.info.getPosition().x>=14 && Config.levelId == 0)
			addJumpTutorial();
	}
	
	/**
	 * Pauses play and tries to show the jump tutorial. On success the flag is cleared, and a
	 * temporary listener resumes play and triggers the tutorial jump on release; the tutorial's
	 * end listener removes it. If the tutorial is not added, play resumes at once and the flag
	 * stays set, so the check repeats on later gaming frames.
	 */
	private void addJumpTutorial() {
		if(gameHandle.pauseGame()){
			final Actor jumpBtn = findActor("btn_jump");
			if(game.getTutorial().addTutorial(Constant.TUTORIAL_JUMP, jumpBtn, stage, 
					Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1, 1, 0.2f))))){
				jumpTutorial = false;
				final ButtonListener jumpListener = new ButtonListener(){
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						super.touchUp(event, x, y, pointer, button);
						gameHandle.resumeGame();
						gameHandle.vehicle.jumpTutorial();
					}
				};
				jumpBtn.addListener(jumpListener);
				game.getTutorial().setListener(new Tutorial.TutorialListener() {
					
					@Override
					public void tutorialStart() {
					}
					
					@Override
					public void tutorialEnd() {
						if(jumpListener!=null)
							jumpBtn.getListeners().removeValue(jumpListener,false);
					}
				});
			}else{
				gameHandle.resumeGame();
			}
		}
	}

	public void endOilRemind() {
		info.hideFuelRemind();
	}
	
	/**
	 * A and D rotate, the arrow keys brake and accelerate, and space jumps. keyUp mirrors
	 * everything except space, and returning the InputAdapter defaults (false) lets other input
	 * processors still see the keys.
	 */
	class ControllAdapter extends InputAdapter{
		@Override
		public boolean keyDown(int keycode) {

			if(keycode == Input.Keys.A){
				leftRoundTouched();
			}
			if(keycode == Input.Keys.D){
				rightRoundTouched();
			}
			if(keycode == Input.Keys.LEFT){
				leftTouched();
			}
			if(keycode == Input.Keys.RIGHT){
				rightTouched();
			}
			if(keycode == Input.Keys.SPACE){
				gameHandle.vehicle.jump();
			}

			return super.keyDown(keycode);
		}
		
		@Override
		public boolean keyUp(int keycode) {
			if(keycode == Input.Keys.D){
				rightRoundTouchUp();
			}
			if(keycode == Input.Keys.A){
				leftRoundTouchUp();
			}
			if(keycode == Input.Keys.LEFT){
				leftTouchUp();
			}
			if(keycode == Input.Keys.RIGHT){
				rightTouchUp();
			}
			return super.keyUp(keycode);
		}
	}
	
}
