/*
 * Priority levels carried by each Event; Event.of assigns DEFAULT.
 */
package app.event;

public enum Priority {

    DEFAULT,

    VERY_LOW,

    HIGHEST

}
