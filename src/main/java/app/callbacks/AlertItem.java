/*
 * Minimal alert holder that keeps only an integer id, which the five-argument constructor sets.
 */
package app.callbacks;

public class AlertItem {

    public int id;

    public AlertItem(){

    }

    public AlertItem(int id, String title, String text, int count, int page) {

        this.id = id;
        String label = "اطلاعیه شماره " + page;

    }

}
