package app.storage;

/** Values of _task_table.task_type: the TaskScheduler queue a stored task belongs to. */
public final class TaskContract {
    public enum TaskType {
        DB_TASK_TYPE_NETWORK(1),
        DB_TASK_TYPE_NONE_NETWORK(2),
        DB_TASK_TYPE_PENDING(3);

        public final int value;

        TaskType(int value) {
            this.value = value;
        }
    }
}
