// Stand-in for Minecraft's TrackingItemStackRenderState: a render state that also keeps the identity of the models it was built from.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.List;

public class TrackingItemStackRenderState extends ItemStackRenderState {
    private final List<Object> modelIdentityElements = new ArrayList<>();

    @Override
    public void appendModelIdentityElement(Object element) { modelIdentityElements.add(element); }

    public Object getModelIdentity() { return modelIdentityElements; }

    @Override
    public void clear() {
        super.clear();
        modelIdentityElements.clear();
    }
}
