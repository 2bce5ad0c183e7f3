/*
 * Builds the section tree for a controls menu from three props: a caller context, a menu model and
 * a component config. buildMainMenu validates the props, then reads the model's content and flags
 * and hands sections to a SectionsCollector in a fixed order: optional leading default, title,
 * icon, header, signal, controls, tail, content sections, signal again when moved, row group,
 * extras, and a closing default section. When a part is absent, null is passed in its slot. The
 * static helpers addHeader, buildSection and addDefaultSection make the header rows and plain
 * sections that buildMainMenu reuses. isEquivalentTo compares the three props, treating null as
 * matching only null.
 */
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
     * Same instance returns true at once; otherwise the other must be exactly this class, so a
     * subclass instance fails the getClass test. Each prop matches when both are null, or when
     * this instance's value is non-null and accepts the other's. callerContext and model use
     * equals, config uses isEquivalentTo, and the first mismatch returns false.
     */
    public final boolean isEquivalentTo(ComponentSpec component) {
        if (this == component) {
            return true;
        }
        if (component == null || getClass() != component.getClass()) {
            return false;
        }
        ControlsMenuComponent other = (ControlsMenuComponent) component;
        CallerContext callerContext = this.callerContext;
        CallerContext otherCallerContext = other.callerContext;
        if (callerContext != null) {
            if (!callerContext.equals(otherCallerContext)) {
                return false;
            }
        } else if (otherCallerContext != null) {
            return false;
        }
        ComponentConfig componentConfig = this.config;
        ComponentConfig otherConfig = other.config;
        if (componentConfig != null) {
            if (!componentConfig.isEquivalentTo(otherConfig)) {
                return false;
            }
        } else if (otherConfig != null) {
            return false;
        }
        MenuModel menuModel = this.model;
        MenuModel otherModel = other.model;
        if (menuModel != null) {
            if (!menuModel.equals(otherModel)) {
                return false;
            }
        } else if (otherModel != null) {
            return false;
        }
        return true;
    }

    /**
     * Adds the header row after whatever rows componentList already holds, then makes the whole
     * list the children of a new section built with renderContext.
     */
    public static Section buildSection(MenuModel menuModel, ComponentList componentList, RenderContext renderContext) {
        addHeader(menuModel.header, componentList, renderContext);
        SectionBuilder builder = Section.builder(renderContext);
        builder.setChildren(componentList);
        return builder.build();
    }

    /**
     * Appends, never inserts, so a caller that wants the header on top must call this on an empty
     * list before adding items. The row wraps the header model with color A00 in a container with
     * no insets and no spacing, and gets a fresh empty list as its rows.
     */
    public static final void addHeader(HeaderModel headerModel, ComponentList componentList, RenderContext renderContext) {
        componentList.add(new ComponentRow(Layouts.wrap(headerModel, FDSColors.A00, renderContext, ContainerFactory.create(Insets.NONE, null, null, Spacings.none(), null, null, null, null, null, null)), null, null, null, null, null, null, null, null, AppUtils.newArrayList(), false));
    }

    /**
     * The section holds one empty container row with neutral color and no insets. buildMainMenu
     * adds one first when there is no primary action, and always adds one as its last section.
     */
    public static final void addDefaultSection(SectionsCollector sectionsCollector, RenderContext renderContext) {
        SectionBuilder builder = Section.builder(renderContext);
        builder.addItem(new ComponentRow(ContainerFactory.create(Insets.NONE, null, null, Colors.neutral(), null, null, null, null, null, null), null, null, null, null, null, null, null, null, AppUtils.newArrayList(), false));
        sectionsCollector.add(builder);
    }

    public final SectionTree buildMainMenu(RenderContext renderContext) {
        Section titleSection;
        CallerContext callerContext = this.callerContext;
        MenuModel menuModel = this.model;
        ComponentConfig componentConfig = this.config;
        // Validation comes before any other read of the props, and menuModel.content and flags are
        // dereferenced right after it.
        Validator.validate(renderContext, callerContext, menuModel, componentConfig);
        SectionsCollector sectionsCollector = new SectionsCollector();
        MenuContent content = menuModel.content;
        Set<MenuFlag> flags = menuModel.flags.values;
        // Used as a flag: 0 adds the signal section before the controls, 1 adds it after the
        // content sections instead.
        int signalLast = 0;
        if (content.getPrimaryAction() == null) {
            addDefaultSection(sectionsCollector, renderContext);
        }
        String title = content.getTitle();
        // A null or empty title gives no section, but addSection is still called with null.
        if (title == null || title.length() == 0) {
            titleSection = null;
        } else {
            SectionBuilder builder = Section.builder(renderContext);
            TextComponentBuilder titleText = Components.createText(renderContext);
            TextSpec textSpec = new TextSpec();
            textSpec.text = title;
            titleText.setContent(new TextSpecContent(textSpec));
            TextStyle defaults = TextStyleFactory.defaults();
            // Start-aligned in the default locale, padded 8 on both sides and 10 below.
            defaults.alignment = Alignment.START;
            defaults.locale = LocaleHolder.DEFAULT.locale;
            titleText.setTextStyle(defaults);
            titleText.setPadding(Spacing.HORIZONTAL, 8.0f);
            titleText.setPadding(Spacing.BOTTOM, 10.0f);
            titleSection = SectionHelper.wrap(titleText.build(callerContext), builder);
        }
        sectionsCollector.addSection(titleSection);
        IconHolder iconHolder = content.getIconHolder();
        // A holder without a component adds nothing; the cast requires the component to be an
        // IconComponent.
        if (iconHolder != null) {
            IconComponent component = (IconComponent) iconHolder.component;
            if (component != null) {
                SectionBuilder iconBuilder = Section.builder(renderContext);
                iconBuilder.addItem(component);
                sectionsCollector.add(iconBuilder);
            }
        }
        // Computed whether or not a header is shown, but used only as the header section's
        // background.
        int backgroundColor = FDSColors.A00.A0B(menuModel.header, renderContext);
        MenuHeader header = content.getHeader();
        Section headerSection = null;
        // Only a non-empty headline or subhead creates the section; a footnote alone does not.
        // Example: headline "", subhead null, footnote "x" gives no header, while headline "Hi"
        // with subhead "" gives a section whose rows include an empty subhead, since each row
        // checks only for null.
        if (header != null && ((header.headline != null && header.headline.length() != 0) || (header.subhead != null && header.subhead.length() != 0))) {
            ComponentList headerList = ItemFactory.listOf(menuModel.listConfig, renderContext);
            Insets background = BackgroundStyles.withBackgroundColor(Insets.NONE, backgroundColor);
            ArrayList rows = AppUtils.newArrayList();
            // Rows are collected subhead, then headline, then footnote, so the subhead is drawn
            // above the headline.
            CharSequence subhead = header.subhead;
            if (subhead != null) {
                TextBuilder subheadText = ComponentBuilder.newText(renderContext);
                SpannableStringBuilder spannable = Spannables.spannable(subhead);
                // The span covers the whole text. Subhead and footnote get ActionSpan indexes 0
                // and 1.
                spannable.setSpan(new ActionSpan(header, 0), 0, subhead.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                subheadText.spannable = spannable;
                ComponentBuilder.attachLayout(HeaderModel.LAYOUT, subheadText, TextStyles.forAppearance(subheadText, TextAppearances.TITLE));
                subheadText.setPadding(Spacing.ALL, 16.0f);
                ComponentBuilder.collect(subheadText, rows);
            }
            CharSequence headline = header.headline;
            if (headline != null) {
                TextBuilder headlineText = ComponentBuilder.newTextOf(renderContext, headline);
                ComponentBuilder.setTextAppearance(headlineText, TextAppearances.SUBTITLE);
                // Top padding is 16 when the headline is first and 4 when it sits under a subhead;
                // bottom padding shrinks from 16 to 8 when a footnote follows.
                headlineText.setPadding(Spacing.TOP, subhead == null ? 16.0f : 4.0f);
                headlineText.setPadding(Spacing.HORIZONTAL, 16.0f);
                headlineText.setPadding(Spacing.BOTTOM, header.footnote != null ? 8.0f : 16.0f);
                ComponentBuilder.collect(headlineText, rows);
            }
            CharSequence footnote = header.footnote;
            if (footnote != null) {
                TextBuilder footnoteText = ComponentBuilder.newText(renderContext);
                SpannableStringBuilder spannable = Spannables.spannable(footnote);
                spannable.setSpan(new ActionSpan(header, 1), 0, footnote.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                footnoteText.spannable = spannable;
                ComponentBuilder.attachLayout(HeaderModel.LAYOUT, footnoteText, TextStyles.forAppearance(footnoteText, TextAppearances.BODY));
                footnoteText.setPadding(Spacing.BOTTOM, 16.0f);
                footnoteText.setPadding(Spacing.HORIZONTAL, 16.0f);
                ComponentBuilder.collect(footnoteText, rows);
            }
            // All header texts share one TextRow on the colored background, inside a list built
            // from the model's list config.
            headerList.add(new TextRow(background, null, null, null, null, null, null, null, rows, false));
            SectionBuilder headerBuilder = Section.builder(renderContext);
            headerBuilder.setChildren(headerList);
            headerSection = headerBuilder.build();
        }
        sectionsCollector.addSection(headerSection);
        // With either of these flags the signal section moves below the sections list
        if (flags.contains(MenuFlag.OPT_IN) || flags.contains(MenuFlag.OPT_OUT)) {
            signalLast = 1;
        }
        SignalModel signal = content.getSignal();
        Section signalSection;
        if (signal == null) {
            signalSection = null;
        } else {
            ComponentList signalList = ItemFactory.listOf(menuModel.listConfig, renderContext);
            MobileConfig mobileConfig = MobileConfigProvider.get();
            // PREFERENCE or OPT_IN gives two choice rows, positive then negative; any other signal
            // gets one SignalComponent built from its signal source.
            if (flags.contains(MenuFlag.PREFERENCE) || flags.contains(MenuFlag.OPT_IN)) {
                MobileConfigUnsafeContext mobileConfigUnsafeContext = (MobileConfigUnsafeContext) mobileConfig;
                // Each choice's value comes from mobile config through ValueMapper; UNSET falls
                // back to ON for the positive row and OFF for the negative row.
                PreferenceValue positiveValue = ValueMapper.map(mobileConfigUnsafeContext.CGQ(72902207946948661L));
                if (positiveValue == PreferenceValue.UNSET) {
                    positiveValue = PreferenceValue.ON;
                }
                PreferenceValue negativeValue = ValueMapper.map(mobileConfigUnsafeContext.CGQ(72902207947014198L));
                if (negativeValue == PreferenceValue.UNSET) {
                    negativeValue = PreferenceValue.OFF;
                }
                SignalLabels signalLabels = signal.labels;
                // A missing labels object or a null label falls back to a string resource. The
                // cast means this path needs an AndroidRenderContext.
                CharSequence positiveLabel = signalLabels == null ? null : signalLabels.positiveText;
                CharSequence positiveText = positiveLabel == null ? ((AndroidRenderContext) renderContext).resources.getString(2132027987) : positiveLabel;
                CharSequence negativeLabel = signalLabels == null ? null : signalLabels.negativeText;
                CharSequence negativeText = negativeLabel == null ? ((AndroidRenderContext) renderContext).resources.getString(2132027986) : negativeLabel;
                SignalTracking signalTracking = signal.tracking;
                // The positive handler gets 5 and the negative handler gets 4. Tracking text comes
                // from signal.tracking, or is null when there is none.
                signalList.add(ItemFactory.create(callerContext, new SignalOption(new SignalHandler(menuModel, signal, 5), SignalAction.from(positiveValue), null, positiveText, signalTracking == null ? null : signalTracking.positiveTracking, "fds_control_type_preference_signal_positive", null), menuModel, renderContext, componentConfig));
                signalList.add(ItemFactory.create(callerContext, new SignalOption(new SignalHandler(menuModel, signal, 4), SignalAction.from(negativeValue), null, negativeText, signalTracking == null ? null : signalTracking.negativeTracking, "fds_control_type_preference_signal_negative", null), menuModel, renderContext, componentConfig));
            } else {
                signalList.add(new SignalComponent(menuModel, signal.signalSource));
            }
            SignalExtra extra = signal.extra;
            if (extra != null) {
                // The extra row always follows the signal rows and takes its action, title and
                // subtitle from the extra itself; its handler gets 6.
                signalList.add(ItemFactory.create(callerContext, new SignalOption(new SignalHandler(menuModel, extra, 6), extra.action, null, extra.title, extra.subtitle, "fds_control_type_tune_your_algorithm", null), menuModel, renderContext, componentConfig));
            }
            ActionHandler actionHandler = new ActionHandler(menuModel, 10);
            // Every signal section ends with a footer whose ActionHandler gets 10.
            signalList.setFooter(new FooterSpec(null, null, actionHandler));
            SectionBuilder signalBuilder = Section.builder(renderContext);
            signalBuilder.setChildren(signalList);
            signalSection = signalBuilder.build();
        }
        // Exactly one of this call and the one after contentSection adds signalSection, chosen by
        // signalLast.
        sectionsCollector.addSection(signalLast != 0 ? null : signalSection);
        // The cast requires the controls to be an ItemsList; a null or empty list skips the
        // controls.
        List controls = ((ItemsList) content.getControls()).items();
        if (controls != null && !controls.isEmpty()) {
            ArrayList withAction = AppUtils.newArrayList();
            ArrayList withoutAction = AppUtils.newArrayList();
            // Splits by whether the payload has an action. Rows with an action form one section
            // ahead of rows without one, each group keeps its input order, and an empty group adds
            // no section.
            for (Object menuItemEntry : controls) {
                if (((MenuItemEntry) menuItemEntry).payload().action != null) {
                    withAction.add(menuItemEntry);
                } else {
                    withoutAction.add(menuItemEntry);
                }
            }
            if (!withAction.isEmpty()) {
                SectionAppender.append(MenuItems.create(callerContext, menuModel, componentConfig, renderContext, withAction), sectionsCollector, Section.builder(renderContext));
            }
            if (!withoutAction.isEmpty()) {
                SectionAppender.append(MenuItems.create(callerContext, menuModel, componentConfig, renderContext, withoutAction), sectionsCollector, Section.builder(renderContext));
            }
        }
        SectionTail sectionTail = content.getSectionTail();
        if (sectionTail != null) {
            // The tail becomes a one-item section placed after the control sections.
            SectionAppender.append(MenuItems.create(callerContext, menuModel, componentConfig, renderContext, Collections.singletonList(sectionTail)), sectionsCollector, Section.builder(renderContext));
        }
        Section contentSection = null;
        List sections;
        // SINGLE_LIST with exactly one section lays out that section's own items as flat rows.
        // Otherwise, for example SINGLE_LIST with two sections, the second branch runs and each
        // entry of the sections list becomes a row.
        if (flags.contains(MenuFlag.SINGLE_LIST) && (sections = content.getSections()) != null && sections.size() == 1) {
            List sectionEntries = content.getSections();
            SectionEntry first = sectionEntries != null ? (SectionEntry) IterableUtils.first(sectionEntries) : null;
            ComponentList sectionList = ItemFactory.listOf(menuModel.listConfig, renderContext);
            addHeader(menuModel.header, sectionList, renderContext);
            if (first != null) {
                List entries = ((ItemsList) first.items()).items();
                if (entries != null) {
                    for (MenuItemWrapper wrapper : (List<MenuItemWrapper>) entries) {
                        sectionList.add(ItemFactory.create(callerContext, wrapper.payload(), menuModel, renderContext, componentConfig));
                    }
                }
            }
            contentSection = buildSection(menuModel, sectionList, renderContext);
        } else {
            List sectionEntries = content.getSections();
            // A null or empty sections list leaves contentSection null.
            if (sectionEntries != null && !sectionEntries.isEmpty()) {
                ComponentList sectionList = ItemFactory.listOf(menuModel.listConfig, renderContext);
                addHeader(menuModel.header, sectionList, renderContext);
                for (MenuRowPayload payload : (List<MenuRowPayload>) sectionEntries) {
                    sectionList.add(ItemFactory.create(callerContext, payload, menuModel, renderContext, componentConfig));
                }
                contentSection = buildSection(menuModel, sectionList, renderContext);
            }
        }
        sectionsCollector.addSection(contentSection);
        // The other half of the signal placement: with signalLast set, the signal section lands
        // after the content sections.
        sectionsCollector.addSection(signalLast != 0 ? signalSection : null);
        ItemsList rowGroup = content.getRowGroup();
        List rowEntries;
        Section rowGroupSection;
        // The row group needs a non-null items list with at least one entry; each entry
        // contributes its payload.
        if (rowGroup != null && (rowEntries = rowGroup.items()) != null && !rowEntries.isEmpty()) {
            ComponentList rowGroupList = ItemFactory.listOf(menuModel.listConfig, renderContext);
            addHeader(menuModel.header, rowGroupList, renderContext);
            for (MenuRowEntry menuRowEntry : (List<MenuRowEntry>) rowEntries) {
                rowGroupList.add(ItemFactory.create(callerContext, menuRowEntry.payload(), menuModel, renderContext, componentConfig));
            }
            rowGroupSection = buildSection(menuModel, rowGroupList, renderContext);
        } else {
            rowGroupSection = null;
        }
        sectionsCollector.addSection(rowGroupSection);
        ItemsList extras = content.getExtras();
        Section extrasSection = null;
        if (extras != null) {
            List items = extras.items();
            // Each extras row contributes its item field; at least one row is needed for a
            // section.
            if (!items.isEmpty()) {
                ComponentList extrasList = ItemFactory.listOf(menuModel.listConfig, renderContext);
                addHeader(menuModel.header, extrasList, renderContext);
                for (MenuRow menuRow : (List<MenuRow>) items) {
                    extrasList.add(ItemFactory.create(callerContext, menuRow.item, menuModel, renderContext, componentConfig));
                }
                extrasSection = buildSection(menuModel, extrasList, renderContext);
            }
        }
        sectionsCollector.addSection(extrasSection);
        // The closing default section is appended only after MenuOrder.sections has run on the
        // collector.
        MenuOrder.sections(sectionsCollector, "A05");
        addDefaultSection(sectionsCollector, renderContext);
        return sectionsCollector.result;
    }

    public ControlsMenuComponent() {
        // The name string goes to the ComponentSpec constructor.
        super("FDSControlsMenuPatternMainMenu");
    }
}
