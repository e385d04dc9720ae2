package com.zenvinor.cca.awt.media;

import java.awt.Point;
import java.util.Vector;

/**
 * Produces a cubic Bezier path of steps points from four control points. The point vectors are
 * shared with callers.
 */
public class PathGenerator
{
  private int mode;

  /** resolution */
  private int steps = 20;

  /** the generated path points */
  private Vector path;

  /** list of 4 points used to generate the path */
  private Vector controlPoints;

  /**
   * setMode - set the speed at which the animation moves
   * @param mode The speed to set this element to. valid values: <br>
   * 1 -rocket - start fast, end slow<br>
   * 2 -launch - start slow, end fast <br>
   * other -normal - default 
   */
  public void setMode(int mode)
  {
    this.mode = mode;
  }

  /**
   * reset - clear the path vector and control points array
   */
  public void reset()
  {
    // Throws NullPointerException if initLists has not run; every constructor runs it.
    controlPoints.removeAllElements();
    path.removeAllElements();
  }

  /**
   * computePath - appends the points of the cubic Bezier curve defined
   * by the 4 control points to the path
   */
  private void computePath()
  {
    // Without exactly four control points the path is left unchanged.
    if (controlPoints.size() != 4) return;
    path.removeAllElements();
    // For example, with steps 20 the interval is 0.05 and t rises by about that much per point.
    double interval = 1d / steps;
    double t = 0;
    double acceleration = 0;
    // Mode 2 starts with zero increment and grows it by 2*interval/steps per point, so points
    // bunch at the start. Mode 1 starts at double the increment and shrinks it.
    if (mode == 2) 
      acceleration = -interval;
    else if (mode == 1)
      acceleration = interval;
    for (int i = 0; i < steps; i++)
    {
      // t is incremented before the first point is computed, so the first point is at t greater
      // than 0; it is overwritten below. In mode 2 the first increment is zero.
      t += (interval + acceleration);
      // Clamp keeps the accelerated modes from running past the end of the curve.
      if (t > 1) t = 1;
      if (mode == 2)
        acceleration += ((interval / steps) * 2);
      else if (mode == 1)
        acceleration-= ((interval / steps) * 2);
      // Expanded Bernstein form: (1-t)^3*P0 + 3t(1-t)^2*P1 + 3t^2(1-t)*P2 + t^3*P3.
      double x = java.lang.Math.round(
           ((Point)controlPoints.elementAt(0)).x +
           t * (-((Point)controlPoints.elementAt(0)).x * 3 + t *
           (3 * ((Point)controlPoints.elementAt(0)).x -
           ((Point)controlPoints.elementAt(0)).x  * t)) +
           t * (3 * ((Point)controlPoints.elementAt(1)).x + t * 
          (-6 * ((Point)controlPoints.elementAt(1)).x + 
          ((Point)controlPoints.elementAt(1)).x  * 3 * t)) +
          t * t * (((Point)controlPoints.elementAt(2)).x  * 3 - 
              ((Point)controlPoints.elementAt(2)).x  * 3 * t) +
          ((Point)controlPoints.elementAt(3)).x *
           t * t * t);
      double y = java.lang.Math.round(
            ((Point)controlPoints.elementAt(0)).y +
            t * (-((Point)controlPoints.elementAt(0)).y * 3 +
            t * (3 * ((Point)controlPoints.elementAt(0)).y -
            ((Point)controlPoints.elementAt(0)).y * t)) +
            t * (3 * ((Point)controlPoints.elementAt(1)).y +
            t * (-6 * ((Point)controlPoints.elementAt(1)).y +
            ((Point)controlPoints.elementAt(1)).y * 3 * t)) +
            t * t * (((Point)controlPoints.elementAt(2)).y * 3 -
            ((Point)controlPoints.elementAt(2)).y * 3 * t) +
            ((Point)controlPoints.elementAt(3)).y *
            t * t * t);
      // Appends to the path, which was cleared above, so repeated getPath calls give the same
      // number of points.
      path.addElement(new Point((int)x, (int)y));
    }
    // force these to be the right values
    path.setElementAt((Point)controlPoints.elementAt(0), 0);
    // These are the caller's Point objects themselves, not copies.
    path.setElementAt((Point)controlPoints.elementAt(3), path.size() - 1);
  }

  /**
   * addControlPoint - add a point to the control point set.
   * @param p - the point to add
   */
  public void addControlPoint(Point p)
  {
    controlPoints.addElement(p);
  }

  /**
   * setSteps - set how many points are generated for the path.
   * @param steps - the number of points in the path
   */
  public void setSteps(int steps)
  {
    // No lower bound is enforced; 0 or less makes computePath fail at setElementAt.
    this.steps = steps;
  }

  /**
   * getControlPoints - get the set of points being used in the generation of the path
   * this method may be used to retrieve the points after calls to setPoints()
   */
  public Vector getControlPoints()
  {
    return controlPoints;
  }
  
  /**
   * generate - generate the array of points representing the path of this
   * item when it moves. 
   * @param one The starting place of the path
   * @param control The suggestion as to the middle point on the path
   * it is represented as the number of pixles to move over at the 
   * halfway point. negative numbers mean to go left, positive numbers
   * to go right.
   * @param two The ending of the path
   */
  public Vector generate(Point one, Point control, Point two)
  {
    setPoints(one, control, two);
    // Clears the old points through setPoints, then computes, so the result holds exactly steps
    // points.
    return getPath();
  }

  /**
   * getPath - compute the points of the path and return them
   */
  public Vector getPath()
  {
    computePath();
    return path;
  }

  /**
   * setPoints - set the points to use for the 4 control points of the path
   * @param one The starting place of the path
   * @param control The suggestion as to the middle point on the path
   * it is represented as the number of pixles to move over at the 
   * halfway point. negative numbers mean to go left, positive numbers
   * to go right.
   * @param two The ending of the path
   */
  private void setPoints(Point one, Point control, Point two)
  {
    reset();
    Point o1, c1, p2, c2;
    o1 = one;
    c1 = control;
    if (c1 == null)
    {
      // Integer midpoint, for example from (0,0) to (5,9) it is (2,4).
      c1 = new Point(((two.x - o1.x) / 2) + o1.x, 
                     ((two.y - o1.y) / 2) + o1.y);
    }
    else
    {
      // Mutates the caller's control Point, turning the offset into an absolute point; reusing
      // that Point would offset it twice.
      c1.x = o1.x + c1.x;
      c1.y = o1.y + c1.y;
    }
    p2 = two;
    // Both inner control points are the same object, giving a symmetric arc pulled toward c1.
    c2 = c1;
    controlPoints.addElement(o1);
    controlPoints.addElement(c1);
    controlPoints.addElement(c2);
    controlPoints.addElement(p2);
  }

  private void initLists()
  {
    path = new Vector();
    controlPoints = new Vector();
  }

  /**
   * Constructor
   * make a path using one as the starting point and two
   * as the ending point. the control point will be used to
   * generate the arc. if null, the control point will be the
   * midway point between one and two.
   * @param one The starting place of the path
   * @param control The suggestion as to the middle point on the path
   * it is represented as the number of pixles to move over at the 
   * halfway point. negative numbers mean to go left, positive numbers
   * to go right.
   * @param two The ending of the path
   * @param steps the number of dots to use to generate the path
   */
  public PathGenerator(Point one, Point control, Point two, int steps)
  {
    this(one, control, two);
    // Steps are set after the points; the points do not depend on it because the path is computed
    // later.
    setSteps(steps);
  }

  /**
   * Constructor
   * make a path using one as the starting point and two
   * as the ending point. the control point will be used to
   * generate the arc. if null, the control point will be the
   * midway point between one and two.
   * @param one The starting place of the path
   * @param control The suggestion as to the middle point on the path
   * it is represented as the number of pixles to move over at the 
   * halfway point. negative numbers mean to go left, positive numbers
   * to go right.
   * @param two The ending of the path
   */
  public PathGenerator(Point one, Point control, Point two)
  {
    initLists();
    setPoints(one, control, two);
  }

  /**
   * Constructor
   * make a generator with no control points set
   */
  public PathGenerator()
  {
    initLists();
  }
}
