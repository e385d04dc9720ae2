// Stand-in for the interface of the outside score estimator "yoshikawa", which is not available
// here. It is what the estimator (gorule) calls back with each point of its result when its
// display mode is on; YoshikawaEstimator implements it.
package yoshikawa;

public interface GobanInterface {
    /**
     * One point of the estimate.
     *
     * @param x the column, from 1
     * @param y the row, from 1
     * @param t the owner of the point: 0 nobody, 1 black, 2 white
     * @param s the stone on the point: 0 none, 1 black, 2 white
     */
    void display(int x, int y, int t, int s);
}
