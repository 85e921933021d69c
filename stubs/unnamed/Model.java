package unnamed;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Stands in for DBFlow's BaseModel: an entity that saves, checks and reloads itself through the
 * ModelAdapter registered for its class.
 */
public abstract class Model {

    /**
     * Inserts the row when it does not exist yet (the adapter's bindId then receives the new row
     * id), updates it otherwise.
     */
    public boolean save() {
        return adapter().save(this);
    }

    public boolean exists() {
        return adapter().exists(this);
    }

    /**
     * Reloads the fields from the stored row, when there is one.
     */
    public void refresh() {
        adapter().refresh(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<Model> adapter() {
        return (ModelAdapter) FlowManager.getModelAdapter(getClass());
    }
}
