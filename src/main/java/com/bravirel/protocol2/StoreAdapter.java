/*
 * Forwards each call to the store that AdminConnection.getStore returns for the connection given
 * at construction, passing that connection as the first argument. Each call does a fresh getStore
 * lookup. Method names differ from the store callbacks they invoke: for example, remove calls
 * onCommand and delete calls onReply.
 */
package com.bravirel.protocol2;

class StoreAdapter extends BaseCommand {

    /**
     * Final, so the adapter stays tied to one connection for its whole life.
     */
    private final AdminConnection form;

    StoreAdapter(AdminConnection form) {
        this.form = form;
    }

    void refresh() {
        AdminConnection.getStore(this.form).onOpen(this.form);
    }

    void refreshWith(NamedValue obj) {
        AdminConnection.getStore(this.form).onOpenWith(this.form, obj);
    }

    void lookup(String id) {
        AdminConnection.getStore(this.form).onMessage(this.form, id);
    }

    void remove(String id) {
        AdminConnection.getStore(this.form).onCommand(this.form, id);
    }

    void lookupWith(String id, NamedValue obj) {
        AdminConnection.getStore(this.form).onMessageWith(this.form, id, obj);
    }

    void delete(String id) {
        AdminConnection.getStore(this.form).onReply(this.form, id);
    }

    void removeWith(String id, NamedValue obj) {
        AdminConnection.getStore(this.form).onCommandWith(this.form, id, obj);
    }

    /**
     * The int-id variants route to the onCode family: lookupById calls onCode, removeById calls
     * onCodeReply and lookupByIdWith calls onCodeWith.
     */
    void lookupById(int id) {
        AdminConnection.getStore(this.form).onCode(this.form, id);
    }

    void removeById(int id) {
        AdminConnection.getStore(this.form).onCodeReply(this.form, id);
    }

    void lookupByIdWith(int id, NamedValue obj) {
        AdminConnection.getStore(this.form).onCodeWith(this.form, id, obj);
    }

    void update(String id) {
        AdminConnection.getStore(this.form).onText(this.form, id);
    }

    void deleteWith(String id, NamedValue obj) {
        AdminConnection.getStore(this.form).onReplyWith(this.form, id, obj);
    }
}
