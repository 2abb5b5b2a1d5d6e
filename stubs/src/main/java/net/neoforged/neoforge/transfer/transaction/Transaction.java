// Stand-in for NeoForge's Transaction: changes made in it are kept on commit and undone on close without commit.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements AutoCloseable {
    private static final ThreadLocal<Transaction> OPEN = new ThreadLocal<>();
    private final List<Runnable> rollbacks = new ArrayList<>();
    private final List<Runnable> commits = new ArrayList<>();
    private boolean closed;

    private Transaction() {
    }

    public static Transaction openRoot() {
        if (OPEN.get() != null) {
            throw new IllegalStateException("A root transaction is already open on this thread");
        }
        Transaction transaction = new Transaction();
        OPEN.set(transaction);
        return transaction;
    }

    // A participant records how to undo its change and what to do once the change is committed.
    public void onClose(Runnable rollback, Runnable onCommit) {
        if (closed) {
            throw new IllegalStateException("Transaction is closed");
        }
        rollbacks.add(rollback);
        commits.add(onCommit);
    }

    public void commit() {
        finish(true);
    }

    @Override
    public void close() {
        if (!closed) {
            finish(false);
        }
    }

    private void finish(boolean commit) {
        if (closed) {
            throw new IllegalStateException("Transaction is closed");
        }
        closed = true;
        OPEN.remove();
        List<Runnable> actions = commit ? commits : rollbacks.reversed();
        actions.forEach(Runnable::run);
    }
}
