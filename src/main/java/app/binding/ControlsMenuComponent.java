package app.binding;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.facebook.common.callercontext.CallerContext;
import com.facebook.fds.core.theme.component.FDSColors;
import com.facebook.litho.annotations.Prop;
import com.facebook.max.mod.MenuOrder;
import com.facebook.mobileconfig.factory.MobileConfigUnsafeContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Builds the controls menu as a section tree from the callerContext, model and config props.
 */
public final class ControlsMenuComponent extends ComponentSpec {
    @com.facebook.litho.annotations.Comparable(type = 13)
    @Prop(resType = PropResType.DEFAULT)
    public CallerContext callerContext;
    @com.facebook.litho.annotations.Comparable(type = 13)
    @Prop(resType = PropResType.DEFAULT)
    public MenuModel model;
    @com.facebook.litho.annotations.Comparable(type = 12)
    @Prop(resType = PropResType.DEFAULT)
    public ComponentConfig config;

    /**
     * Null-safe comparison of the three props: config uses isEquivalentTo, the other two use
     * equals. Two components whose props are all null are equivalent.
     */
    public final boolean isEquivalentTo(ComponentSpec component) {
        if (this == component) {
            return true;
        }
        if (component == null || getClass() != component.getClass()) {
            return false;
        }
        ControlsMenuComponent controlsMenuComponent = (ControlsMenuComponent) component;
        CallerContext callerContext2 = this.callerContext;
        CallerContext callerContext3 = controlsMenuComponent.callerContext;
        if (callerContext2 != null) {
            if (!callerContext2.equals(callerContext3)) {
                return false;
            }
        } else if (callerContext3 != null) {
            return false;
        }
        ComponentConfig componentConfig = this.config;
        ComponentConfig componentConfig2 = controlsMenuComponent.config;
        if (componentConfig != null) {
            if (!componentConfig.isEquivalentTo(componentConfig2)) {
                return false;
            }
        } else if (componentConfig2 != null) {
            return false;
        }
        MenuModel menuModel = this.model;
        MenuModel menuModel2 = controlsMenuComponent.model;
        if (menuModel != null) {
            if (!menuModel.equals(menuModel2)) {
                return false;
            }
        } else if (menuModel2 != null) {
            return false;
        }
        return true;
    }

    /**
     * The header row is appended after whatever componentList already holds. Callers that add one
     * first end up with a header row at both ends.
     */
    public static Section buildSection(MenuModel menuModel, ComponentList componentList, RenderContext renderContext) {
        addHeader(menuModel.header, componentList, renderContext);
        SectionBuilder builder = Section.builder(renderContext);
        builder.setChildren(componentList);
        return builder.build();
    }

    public static final void addHeader(HeaderModel headerModel, ComponentList componentList, RenderContext renderContext) {
        Insets none = Insets.NONE;
        componentList.add(new ComponentRow(Layouts.wrap(headerModel, FDSColors.A00, renderContext, ContainerFactory.create(none, null, null, Spacings.none(), null, null, null, null, null, null)), null, null, null, null, null, null, null, null, AppUtils.newArrayList(), false));
    }

    public static final void addDefaultSection(SectionsCollector sectionsCollector, RenderContext renderContext) {
        SectionBuilder builder = Section.builder(renderContext);
        // Row with neutral color and no content. It always closes the menu, and it also opens it
        // when there is no primary action.
        builder.addItem(new ComponentRow(ContainerFactory.create(Insets.NONE, null, null, Colors.neutral(), null, null, null, null, null, null), null, null, null, null, null, null, null, null, AppUtils.newArrayList(), false));
        sectionsCollector.add(builder);
    }

    public final SectionTree buildMainMenu(RenderContext renderContext) {
        Section section;
        CallerContext callerContext = this.callerContext;
        MenuModel menuModel = this.model;
        ComponentConfig componentConfig = this.config;
        // menuModel and its content and flags are dereferenced below without null checks, so they
        // must be non-null.
        Validator.validate(renderContext, callerContext, menuModel, componentConfig);
        SectionsCollector sectionsCollector = new SectionsCollector();
        MenuContent content = menuModel.content;
        Set<MenuFlag> flags = menuModel.flags.values;
        int signalLast = 0;
        if (content.getPrimaryAction() == null) {
            addDefaultSection(sectionsCollector, renderContext);
        }
        String title = content.getTitle();
        // A null or empty title gives no title section, and null is passed to addSection.
        if (title == null || title.length() == 0) {
            section = null;
        } else {
            SectionBuilder builder = Section.builder(renderContext);
            TextComponentBuilder titleText = Components.createText(renderContext);
            TextSpec textSpec = new TextSpec();
            ((TextSpecBase) textSpec).text = title;
            titleText.setContent(new TextSpecContent(textSpec));
            TextStyle defaults = TextStyleFactory.defaults();
            defaults.alignment = Alignment.START;
            defaults.locale = LocaleHolder.DEFAULT.locale;
            titleText.setTextStyle(defaults);
            titleText.setPadding(Spacing.HORIZONTAL, 8.0f);
            titleText.setPadding(Spacing.BOTTOM, 10.0f);
            section = SectionHelper.wrap(((ComponentBuilder) titleText).build(callerContext), builder);
        }
        sectionsCollector.addSection(section);
        IconHolder iconHolder = content.getIconHolder();
        if (iconHolder != null) {
            IconComponent component = (IconComponent) iconHolder.component;
            if (component != null) {
                SectionBuilder builder2 = Section.builder(renderContext);
                builder2.addItem(component);
                sectionsCollector.add(builder2);
            }
        }
        int backgroundColor = FDSColors.A00.A0B(menuModel.header, renderContext);
        MenuHeader header = content.getHeader();
        Section section2 = null;
        // The header section needs a non-empty headline or subhead; a footnote alone produces
        // none.
        if (header != null && ((header.headline != null && header.headline.length() != 0) || (header.subhead != null && header.subhead.length() != 0))) {
            ComponentList listOf = ItemFactory.listOf(menuModel.listConfig, renderContext);
            Insets background = BackgroundStyles.withBackgroundColor(Insets.NONE, backgroundColor);
            ArrayList rows = AppUtils.newArrayList();
            CharSequence charSequence = header.subhead;
            if (charSequence != null) {
                TextBuilder subheadText = ComponentBuilder.newText(renderContext);
                SpannableStringBuilder spannable = Spannables.spannable(charSequence);
                // The span covers the whole text. Subhead and footnote get ActionSpan indexes 0
                // and 1.
                spannable.setSpan(new ActionSpan(header, 0), 0, charSequence.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                subheadText.spannable = spannable;
                ComponentBuilder.attachLayout(HeaderModel.LAYOUT, subheadText, TextStyles.forAppearance(subheadText, TextAppearances.TITLE));
                subheadText.setPadding(Spacing.ALL, 16.0f);
                ComponentBuilder.collect(subheadText, rows);
            }
            CharSequence headline = header.headline;
            if (headline != null) {
                TextBuilder headlineText = ComponentBuilder.newTextOf(renderContext, headline);
                ComponentBuilder.setTextAppearance(headlineText, TextAppearances.SUBTITLE);
                // Top padding is 16 with no subhead above and 4 after one. Bottom padding is 8
                // when a footnote follows and 16 otherwise.
                headlineText.setPadding(Spacing.TOP, charSequence == null ? 16.0f : 4.0f);
                headlineText.setPadding(Spacing.HORIZONTAL, 16.0f);
                headlineText.setPadding(Spacing.BOTTOM, header.footnote != null ? 8.0f : 16.0f);
                ComponentBuilder.collect(headlineText, rows);
            }
            CharSequence charSequence2 = header.footnote;
            if (charSequence2 != null) {
                TextBuilder footnoteText = ComponentBuilder.newText(renderContext);
                SpannableStringBuilder spannable2 = Spannables.spannable(charSequence2);
                spannable2.setSpan(new ActionSpan(header, 1), 0, charSequence2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                footnoteText.spannable = spannable2;
                ComponentBuilder.attachLayout(HeaderModel.LAYOUT, footnoteText, TextStyles.forAppearance(footnoteText, TextAppearances.BODY));
                footnoteText.setPadding(Spacing.BOTTOM, 16.0f);
                footnoteText.setPadding(Spacing.HORIZONTAL, 16.0f);
                ComponentBuilder.collect(footnoteText, rows);
            }
            // Rows appear in the order subhead, headline, footnote.
            listOf.add(new TextRow(background, null, null, null, null, null, null, null, rows, false));
            SectionBuilder builder3 = Section.builder(renderContext);
            builder3.setChildren(listOf);
            section2 = builder3.build();
        }
        sectionsCollector.addSection(section2);
        // With either of these flags the signal section moves below the sections list
        if (flags.contains(MenuFlag.OPT_IN) || flags.contains(MenuFlag.OPT_OUT)) {
            signalLast = 1;
        }
        SignalModel signal = content.getSignal();
        Section section3;
        if (signal == null) {
            section3 = null;
        } else {
            ComponentList listOf2 = ItemFactory.listOf(menuModel.listConfig, renderContext);
            MobileConfig obtain = MobileConfigProvider.get();
            // PREFERENCE or OPT_IN gives a positive and a negative option row. Otherwise,
            // including OPT_OUT alone, a single SignalComponent is built from signalSource.
            if (flags.contains(MenuFlag.PREFERENCE) || flags.contains(MenuFlag.OPT_IN)) {
                MobileConfigUnsafeContext mobileConfigUnsafeContext = (MobileConfigUnsafeContext) obtain;
                PreferenceValue map = ValueMapper.map(mobileConfigUnsafeContext.CGQ(72902207946948661L));
                // Unset config values fall back to ON for the positive option and OFF for the
                // negative one.
                if (map == PreferenceValue.UNSET) {
                    map = PreferenceValue.ON;
                }
                PreferenceValue map2 = ValueMapper.map(mobileConfigUnsafeContext.CGQ(72902207947014198L));
                if (map2 == PreferenceValue.UNSET) {
                    map2 = PreferenceValue.OFF;
                }
                SignalLabels signalLabels = signal.labels;
                CharSequence charSequence3 = signalLabels == null ? null : signalLabels.positiveText;
                // Missing labels fall back to string resources.
                CharSequence string = charSequence3 == null ? ((AndroidRenderContext) renderContext).resources.getString(2132027987) : charSequence3;
                CharSequence charSequence4 = signalLabels == null ? null : signalLabels.negativeText;
                CharSequence string2 = charSequence4 == null ? ((AndroidRenderContext) renderContext).resources.getString(2132027986) : charSequence4;
                SignalTracking signalTracking = signal.tracking;
                listOf2.add(ItemFactory.create(callerContext, new SignalOption(new SignalHandler(menuModel, signal, 5), SignalAction.from(map), null, string, signalTracking == null ? null : signalTracking.positiveTracking, "fds_control_type_preference_signal_positive", null), menuModel, renderContext, componentConfig));
                listOf2.add(ItemFactory.create(callerContext, new SignalOption(new SignalHandler(menuModel, signal, 4), SignalAction.from(map2), null, string2, signalTracking == null ? null : signalTracking.negativeTracking, "fds_control_type_preference_signal_negative", null), menuModel, renderContext, componentConfig));
            } else {
                listOf2.add(new SignalComponent(menuModel, signal.signalSource));
            }
            SignalExtra extra = signal.extra;
            // The extra row follows the signal rows; the footer is set whether or not an extra
            // exists.
            if (extra != null) {
                listOf2.add(ItemFactory.create(callerContext, new SignalOption(new SignalHandler(menuModel, extra, 6), extra.action, null, extra.title, extra.subtitle, "fds_control_type_tune_your_algorithm", null), menuModel, renderContext, componentConfig));
            }
            ActionHandler actionHandler = new ActionHandler(menuModel, 10);
            ((ListBuilder) listOf2).setFooter(new FooterSpec(null, null, actionHandler));
            SectionBuilder builder4 = Section.builder(renderContext);
            builder4.setChildren(listOf2);
            section3 = builder4.build();
        }
        // Exactly one of this call and the one after section4 adds section3, chosen by signalLast.
        sectionsCollector.addSection(signalLast != 0 ? null : section3);
        List controls = ((ItemsList) content.getControls()).items();
        if (controls != null && !controls.isEmpty()) {
            ArrayList newList2 = AppUtils.newArrayList();
            ArrayList newList3 = AppUtils.newArrayList();
            // Controls with an action form one section and those without form a later one. Order
            // within each group is kept, and an empty group adds nothing.
            for (Object menuItemEntry : controls) {
                if (((MenuItemEntry) menuItemEntry).payload().action != null) {
                    newList2.add(menuItemEntry);
                } else {
                    newList3.add(menuItemEntry);
                }
            }
            if (!newList2.isEmpty()) {
                SectionAppender.append(MenuItems.create(callerContext, menuModel, componentConfig, renderContext, newList2), sectionsCollector, Section.builder(renderContext));
            }
            if (!newList3.isEmpty()) {
                SectionAppender.append(MenuItems.create(callerContext, menuModel, componentConfig, renderContext, newList3), sectionsCollector, Section.builder(renderContext));
            }
        }
        SectionTail sectionTail = content.getSectionTail();
        if (sectionTail != null) {
            SectionAppender.append(MenuItems.create(callerContext, menuModel, componentConfig, renderContext, Collections.singletonList(sectionTail)), sectionsCollector, Section.builder(renderContext));
        }
        Section section4 = null;
        List sections;
        // SINGLE_LIST with exactly one section flattens that section's items into rows. Zero
        // sections or two or more fall through to one row per section entry.
        if (flags.contains(MenuFlag.SINGLE_LIST) && (sections = content.getSections()) != null && sections.size() == 1) {
            List sections2 = content.getSections();
            SectionEntry first = sections2 != null ? (SectionEntry) IterableUtils.first(sections2) : null;
            ComponentList listOf3 = ItemFactory.listOf(menuModel.listConfig, renderContext);
            addHeader(menuModel.header, listOf3, renderContext);
            if (first != null) {
                List entries = ((ItemsList) first.items()).items();
                if (entries != null) {
                    for (MenuItemWrapper wrapper : (List<MenuItemWrapper>) entries) {
                        listOf3.add(ItemFactory.create(callerContext, wrapper.payload(), menuModel, renderContext, componentConfig));
                    }
                }
            }
            section4 = buildSection(menuModel, listOf3, renderContext);
        } else {
            List sections3 = content.getSections();
            if (sections3 != null && !sections3.isEmpty()) {
                ComponentList listOf4 = ItemFactory.listOf(menuModel.listConfig, renderContext);
                addHeader(menuModel.header, listOf4, renderContext);
                for (MenuRowPayload payload : (List<MenuRowPayload>) sections3) {
                    listOf4.add(ItemFactory.create(callerContext, payload, menuModel, renderContext, componentConfig));
                }
                section4 = buildSection(menuModel, listOf4, renderContext);
            }
        }
        sectionsCollector.addSection(section4);
        sectionsCollector.addSection(signalLast != 0 ? section3 : null);
        ItemsList rowGroup = content.getRowGroup();
        List rowEntries;
        Section section5;
        if (rowGroup != null && (rowEntries = rowGroup.items()) != null && !rowEntries.isEmpty()) {
            ComponentList listOf5 = ItemFactory.listOf(menuModel.listConfig, renderContext);
            addHeader(menuModel.header, listOf5, renderContext);
            for (MenuRowEntry menuRowEntry : (List<MenuRowEntry>) rowEntries) {
                listOf5.add(ItemFactory.create(callerContext, menuRowEntry.payload(), menuModel, renderContext, componentConfig));
            }
            section5 = buildSection(menuModel, listOf5, renderContext);
        } else {
            section5 = null;
        }
        sectionsCollector.addSection(section5);
        ItemsList extras = content.getExtras();
        Section section6 = null;
        if (extras != null) {
            List items = extras.items();
            // items() must be non-null whenever extras is; an empty list adds no section.
            if (!items.isEmpty()) {
                ComponentList listOf6 = ItemFactory.listOf(menuModel.listConfig, renderContext);
                addHeader(menuModel.header, listOf6, renderContext);
                for (MenuRow menuRow : (List<MenuRow>) items) {
                    listOf6.add(ItemFactory.create(callerContext, menuRow.item, menuModel, renderContext, componentConfig));
                }
                section6 = buildSection(menuModel, listOf6, renderContext);
            }
        }
        sectionsCollector.addSection(section6);
        // Runs after every content section is collected and before the closing row.
        MenuOrder.sections(sectionsCollector, "A05");
        addDefaultSection(sectionsCollector, renderContext);
        return sectionsCollector.result;
    }

    public ControlsMenuComponent() {
        super("FDSControlsMenuPatternMainMenu");
    }
}
