package com.jalnolia.stickman.asset;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Score of the current run: distance, broken joints and air time. The rider calls airStart once
 * per world step while airborne, so each call counts one step of hang time. Each flight earns an
 * air bonus of AIR_POINTS per step, shown in the airScore group while it lasts and added to the
 * total when the rider lands.
 */
public class Score {
	static final int AIR_POINTS = 2;

	private static int distanceScore;
	private static int brokenScore;
	private static int airScore;
	private static int hangTime;
	private static int flightSteps;
	private static boolean inAir;
	private static boolean ended;
	private static int prograss;
	private static Group airGroup;
	private static Label airLabel;

	/**
	 * Clears everything for a new run.
	 */
	public static void reset() {
		distanceScore = 0;
		brokenScore = 0;
		airScore = 0;
		hangTime = 0;
		prograss = 0;
		restart();
	}

	/**
	 * Continues the run after a revive: scores are kept, a flight in progress is dropped.
	 */
	public static void restart() {
		ended = false;
		inAir = false;
		flightSteps = 0;
		if (airGroup != null) {
			airGroup.clearActions();
			airGroup.setVisible(false);
		}
	}

	/**
	 * Stops scoring at the end of the run; a flight in progress is counted.
	 */
	public static void end() {
		airEnd();
		ended = true;
	}

	/**
	 * The group that shows the air bonus in its Label named "air_value".
	 */
	public static void setAirGroup(Group group) {
		airGroup = group;
		airLabel = group.findActor("air_value");
		group.setVisible(false);
	}

	/**
	 * Shows the bonus of the flight in progress.
	 */
	public static void update() {
		if (inAir && airGroup != null) {
			airGroup.setVisible(true);
			airLabel.setText("+" + flightSteps * AIR_POINTS);
		}
	}

	public static void airStart() {
		if (ended) {
			return;
		}
		if (!inAir) {
			inAir = true;
			flightSteps = 0;
			if (airGroup != null) {
				airGroup.clearActions();
				airGroup.getColor().a = 1;
			}
		}
		flightSteps++;
		hangTime++;
	}

	/**
	 * Lands: the flight's bonus is added and its display fades out.
	 */
	public static void airEnd() {
		if (!inAir) {
			return;
		}
		inAir = false;
		airScore += flightSteps * AIR_POINTS;
		if (airGroup != null && airGroup.isVisible()) {
			airLabel.setText("+" + flightSteps * AIR_POINTS);
			airGroup.addAction(Actions.sequence(Actions.delay(0.6f), Actions.fadeOut(0.3f),
					Actions.visible(false), Actions.alpha(1)));
		}
		flightSteps = 0;
	}

	public static void addBrokenScore(int score) {
		if (!ended) {
			brokenScore += score;
		}
	}

	public static void setDistanceScore(int score) {
		distanceScore = score;
	}

	/**
	 * Progress of the run in percent, 0..100.
	 */
	public static void setPrograss(int value) {
		prograss = value;
	}

	public static int getPrograss() {
		return prograss;
	}

	public static int getTotal() {
		return distanceScore + brokenScore + airScore;
	}

	/**
	 * World steps spent in the air in this run (60 a second).
	 */
	public static int getHangTimeScore() {
		return hangTime;
	}
}
