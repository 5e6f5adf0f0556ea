// Stand-in for Create's CreateRegistrate: entries queued at class load and built in order on the
// registration event; their items join the default creative tab and get the tooltip modifier;
// client events apply the block colours and model swaps.
package com.simibubi.create.foundation.data;

import com.simibubi.create.foundation.item.TooltipModifier;
import com.tterrag.registrate.builders.BlockBuilder;
import com.tterrag.registrate.builders.BlockEntityBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public class CreateRegistrate {
    private static final Map<ResourceLocation, Function<BakedModel, ? extends BakedModel>> MODEL_SWAPS = new LinkedHashMap<>();
    private final String modid;
    private final List<Runnable> queue = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final Map<Block, Supplier<Supplier<BlockColor>>> colors = new HashMap<>();
    private ResourceKey<CreativeModeTab> defaultTab;
    private Function<Item, TooltipModifier> tooltipModifierFactory;

    protected CreateRegistrate(String modid) {
        this.modid = modid;
    }

    public static CreateRegistrate create(String modid) {
        return new CreateRegistrate(modid);
    }

    public String getModid() {
        return modid;
    }

    public CreateRegistrate defaultCreativeTab(ResourceKey<CreativeModeTab> tab) {
        defaultTab = tab;
        return this;
    }

    public CreateRegistrate setTooltipModifierFactory(Function<Item, TooltipModifier> factory) {
        tooltipModifierFactory = factory;
        return this;
    }

    public CreateRegistrate registerEventListeners(IEventBus bus) {
        bus.addListener(this::onRegister);
        bus.addListener(this::onBuildTab);
        if (FMLEnvironment.dist.isClient()) {
            bus.addListener(this::onRegisterColors);
            bus.addListener(this::onModifyBakingResult);
        }
        return this;
    }

    public <T extends Block> BlockBuilder<T, CreateRegistrate> block(String name, Function<BlockBehaviour.Properties, T> factory) {
        return new BlockBuilder<>(this, name, factory);
    }

    public <T extends BlockEntity> BlockEntityBuilder<T, CreateRegistrate> blockEntity(String name, BlockEntityBuilder.BlockEntityFactory<T> factory) {
        return new BlockEntityBuilder<>(this, name, factory);
    }

    /** On register, the block's baked model is replaced by func's wrapper of it. */
    public static <T extends Block> Consumer<T> blockModel(Supplier<Function<BakedModel, ? extends BakedModel>> func) {
        return block -> MODEL_SWAPS.put(BuiltInRegistries.f_256975_.getKey(block), func.get());
    }

    public void enqueue(Runnable registration) {
        queue.add(registration);
    }

    public void registerItem(ResourceLocation id, Item item) {
        BuiltInRegistries.ITEM.register(id, item);
        items.add(item);
        if (tooltipModifierFactory != null) TooltipModifier.REGISTRY.put(item, tooltipModifierFactory.apply(item));
    }

    public void addBlockColor(Block block, Supplier<Supplier<BlockColor>> color) {
        colors.put(block, color);
    }

    private void onRegister(RegisterEvent event) {
        // All queued entries run on the first RegisterEvent of any registry, unlike Registrate,
        // which registers each entry during its own registry's event.
        List<Runnable> pending = List.copyOf(queue);
        queue.clear();
        pending.forEach(Runnable::run);
    }

    private void onBuildTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey().equals(defaultTab)) items.forEach(event::accept);
    }

    private void onRegisterColors(RegisterColorHandlersEvent.Block event) {
        colors.forEach((block, color) -> event.register(color.get().get(), block));
    }

    private void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // Looks up only the key equal to the block's id, while Create swaps the model of each of
        // the block's blockstate variants.
        MODEL_SWAPS.forEach((id, swap) -> event.getModels().computeIfPresent(id, (k, model) -> swap.apply(model)));
    }
}
