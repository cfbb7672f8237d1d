// Stand-in for the Spine 2.x runtime class of this name: written from the callers in this project.
package com.esotericsoftware.spine;

/** A keyed animation event. The callers only name the type; this stand-in never fires one. */
public class Event {
}
