// Stand-in for NeoForge's ResourceHandler: something that resources of type T can be inserted into.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.Transaction;

public interface ResourceHandler<T> {
    // Inserts up to amount within the transaction and answers how much was accepted.
    int insert(T resource, int amount, Transaction transaction);
}
