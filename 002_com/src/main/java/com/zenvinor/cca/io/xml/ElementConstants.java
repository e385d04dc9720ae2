/*
 * Defines, as string constants, the XML element names, attribute names, container ids and keyword
 * values that the course XML readers compare against. Fields of an interface are implicitly
 * public, static and final, so a class that implements it, as StyleOverrides does, can use these
 * names without a qualifier. Several different names hold the same text, for example challenge and
 * challengeType are both "challenge". Code that compares an incoming string with these constants
 * therefore cannot tell such names apart.
 */
package com.zenvinor.cca.io.xml;

/**
 * Every member is a compile-time constant String. Java inlines such constants into the classes
 * that use them, so changing a value means recompiling those classes as well as this one.
 */
public interface ElementConstants {
  String otherIde = "other_ide";
  /**
   * This value differs from keyboardSeqValue further down ("keyboard_seq"), so the two names are
   * not interchangeable.
   */
  String keyboardSeq = "ce";
  /**
   * Values keep their mixed case, and equals comparisons are case-sensitive, so "Code_Editor" will
   * not match "code_editor".
   */
  String codeEditor = "Code_Editor";
  String splitterItem = "splitter_item";
  /*
    Page types
  */
  // Types of inner container elements
  String summary= "summary";
  String textItemContainer = "text_item_container";
  String activityContainer= "activity_container";
  String animatedContainer= "animated_container";

  String centerContainer= "center_container";
  String summary2Container= "summary2_container";
  /* About Page Types */
  String challenge= "challenge" ;
  String discovery= "discovery" ;
  /**
   * drilldownItem in the tags group holds the same text, "drilldown".
   */
  String drilldown= "drilldown" ;
  /**
   * This is the only value in this group that starts with an underscore, and any code matching it
   * must include that character.
   */
  String scrollable= "_scrollable";
  // end page types
  // Skilltry containers. Used inside a skilltry
  String graphicsTransition = "graphics_transition";
  String dialogContainer = "dialog_container";
  String dialogCaptionTextContainer = "dialog_caption_text_container";
  String captionTextContainer = "caption_text_container";
  String tryitContainer = "tryit_container";
  String stepsContainer = "steps_container";
  String skillcheckContainer = "skillcheck_container";
  String tryitStepContainer = "tryit_step_container";
  String skillcheckStepContainer = "skillcheck_step_container";
  String caseStudyContainer = "case_study_container";
  String buttonContainer = "button_container";

  // container ids
  String takeAway = "takeAway";
  /**
   * This holds the same text as the page type challenge.
   */
  String challengeType = "challenge" ;
  String prevSolution = "prevSolution" ;
  String nextSolution = "nextSolution";
  String learnMore = "learnMore";
  String videoToggle = "videoToggle";

  //Taxonomy
  String stepCorrect = "step_correct";
  String stepIncorrect = "step_incorrect";
  String dialog = "dialog";
  String selectionCorrect = "selection_correct";
  String selectionIncorrect = "selection_incorrect";
  /**
   * This value is longer than genericFeedbackIncorrect in the feedback group and ends in "_step",
   * so the two keys stay distinct.
   */
  String  genericFeedbackIncorrectStep = "generic_feedback_incorrect_step";

  // Feedback tags
  String feedbackFinal = "feedback_final" ;
  String feedbackMostlyCorrectSingular = "feedback_mostlycorrect_singular" ;  //This is single mostly correct feedback
  String feedbackMostlyCorrect = "feedback_mostlycorrect";
  String feedbackPartlyCorrect = "feedback_partlycorrect" ;
  String genericFeedbackIncorrect = "generic_feedback_incorrect";
  String feedbackIncorrect = "feedback_incorrect";
  String genericFeedbackCorrect = "generic_feedback_correct";
  String feedbackCorrect = "feedback_correct" ;
  String feedbackBehavior = "feedback_behavior";
  // end Feedback tags

  //Prompt/pi ids
  String promptRateMulti = "prompt_rate_multi";
  String piFinal = "pi_final";
  String pii = "pii" ;
  String pic = "pic" ;
  String promptNasba = "prompt_nasba";
  String promptStep = "prompt_step";
  String promptStd = "prompt_std";
  String feedbackNasba = "feedback_nasba";
  String feedbackStd = "feedback_std";

  //Animation actions
  String fade = "fade";
  String getFeedback = "getFeedback";

  //tags
  String captionAssociatedText = "caption_associated_text";
  String codeAssociatedText = "code_associated_text";
  String associatedText = "associated_text";
  String syntax = "syntax";
  String keyboardSeqValue = "keyboard_seq";
  String note = "note";
  String drilldownItem = "drilldown";
  /**
   * launch and launchMode both hold "launch", so either name reads the same attribute.
   */
  String launch = "launch";    //corresponds to attr name
  String autoplay = "autoplay";  //corresponds to attr name
  String launchMode = "launch";  //corresponds to attr name
  // Nasba specific entries
  String skip = "skip";
  //End nasba specific entries.
  String shortAnswer = "short_answer";
  String promptAnimation = "prompt_animation";
  // html text item
  String html = "html";
  String embeddedFeedback = "embedded_feedback";
  /**
   * embeddedMode further down holds the same text. embeddedFeedback is a separate key.
   */
  String embedded = "embedded";
  String skilltrySteps = "skilltrySteps";
  String skilltrySkip = "skilltrySkip";
  String showMe = "showMe";
  String activityTimer = "activityTimer";

  //tag names
  String stem = "stem";
  /**
   * borderStyle further down is also "border".
   */
  String border = "border";
  // taxonomy
  String tryit = "tryit";
  /*
    showme type
  */
  String showme = "showme";
  String bulleted = "bulleted";
  String numbered = "numbered";
  /**
   * standardKind further down is also "standard". standardText is a different key.
   */
  String standard = "standard";
  /*
    attributes that manipulate the skilltry rendering
  */
  // nasba canned
  String canned = "canned";
  String exitRoleplay = "exitRoleplay";
  /**
   * The field cannot be named continue because that is a Java keyword, which is why its name
   * differs from its value.
   */
  String continueStep = "continue";

  /*Rapid Assessment keywords*/
  String score = "score";

  String explore = "explore";

  String questionSet = "questionSet";

  String retQuestion = "retQuestion";

  String questionCaseStudy = "questionCaseStudy";

  String retCaseStudy = "retCaseStudy";

  String reviewCaseStudy = "reviewCaseStudy";

  String finalAnswer = "finalAnswer";

  String start = "start";
  /**
   * tryAgainText further down is "try_again", with an underscore, so it is a different key from
   * this camel-case "tryAgain".
   */
  String tryAgain = "tryAgain";
  String done = "done";

  String dummy = "dummy";

  String targetActivity = "targetActivity";

  String optionActivity = "optionActivity";

  String matchingGraphic = "matchingGraphic";
  String matchingReusable = "matchingReusable";
  String matchingText = "matchingText";

  String optionMatching = "option_matching";
  String attribute = "attribute";

  /**
   * ratingType further down holds the same text, "rating".
   */
  String rating = "rating";

  String branch = "branch";

  String scoreValue = "score";

  String caseStudySerialMc = "case_study_serial_mc";

  String singlePath = "singlePath";

  String multiPath = "multiPath";
  // roleplay keywords

  String roleplayResponse= "roleplay_response";
  String roleplayRating= "roleplay_rating";
  String roleplaySummaryChoices= "roleplay_summary_choices";

  String roleplayAttrHeaderImprove= "roleplay_attr_header_improve";

  String roleplayAttrHeader= "roleplay_attr_header";

  String roleplayPagesComplete= "roleplay_pages_complete";
  String roleplaySummary= "roleplay_summary";

  String playThresholdAudio1= "playThresholdAudio1";

  String showGraphicResponse1= "showGraphicResponse1";

  String roleplayThresholdFeedback= "roleplay_threshold_feedback";
  String roleplayThresholdResponseText= "roleplay_threshold_response_text";

  String roleplayAttribute= "roleplay_attribute";

  String embeddedMode = "embedded";

  String caseSensitive = "caseSensitive";
  String codeGrows = "codeGrows";

  String code = "code";

  String standardText = "standardText";

  String templateHtml = "templateHtml";
  String transcriptLoc = "transcript_loc";
  String associatedAttempt = "associatedAttempt";
  String tryAgainText = "try_again";

  String ratingType = "rating";

  String htmlFilename508 = "htmlFilename508";

  String htmlFilename= "htmlFilename";

  String isSoftwareSim = "isSoftwareSim";
  String videoGroupId= "video_group_id";
  String coursePublishedDuration= "coursePublishedDuration";
  String hasVideo= "hasVideo";

  String giSumm= "gi_summ";
  String giIntro= "gi_intro";
  String igi= "igi";
  String cgi= "cgi";
  String hs= "hs";

  String linkwith= "linkwith";

  String skilltrySb = "skilltry_sb";
  /**
   * colorSetting holds the same text, "color".
   */
  String color=           "color";
  String frame=           "frame";
  String alpha=           "alpha";
  String colorSetting=    "color" ;
  String fill=            "fill";
  String shape=           "shape";
  String highlighter=     "highlighter";
  String highlightColor=  "highlightColor";
  String pointerColor=    "pointerColor";

  String propertyOverrides= "propertyOverrides";

  String isPracticeLab= "isPracticeLab";

  String notesFilename= "notesFilename";
  // asset items
  String slideCaption= "slide_caption";

  String hasNarratedAnimation= "hasNarratedAnimation";
  String dialogueVersionBuiltWith= "dialogueVersionBuiltWith";

  String enabled508= "enabled508";

  String out= "out";

  // effects block
  String in= "in";
  /**
   * StyleOverrides.applyOverrides reads this key from an attribute table to pick which override
   * set to copy in. The type field near the end holds the same text.
   */
  String typeAttribute= "type";
  String none= "none";
  String mode= "mode";
  String delay= "delay";
  String duration= "duration";
  /**
   * These two effect names are capitalized, unlike the rest of the effects block, and exact
   * comparisons must keep that case.
   */
  String hideEffectItem= "HideEffectItem";
  String showEffectItem= "ShowEffectItem";
  String jumpTo= "jumpTo";
  String terminal= "terminal";

  String enabling= "enabling";

  String endDialog= "endDialog";

  String ranking= "ranking";

  //Attributes:
  String tooltip= "tooltip";
  // feedback items inside feedback elements
  String immediateFeedback= "immediateFeedback";

  String timedScore= "timedScore";

  String reusableTargets= "reusableTargets";
  String reusableOptions= "reusableOptions";
  String isCorrect= "isCorrect";
  String objectiveType= "objectiveType";

  String publishedStyles= "published_styles";
  String publishedAttributes= "published_attributes";

  String textItem= "text_item";
  /**
   * StyleOverrides treats a type equal to this literal text "null" the same as a missing type,
   * although it compares against the string directly rather than through this field.
   */
  String nullValue= "null";

  String grid= "grid";

  String column= "column";
  /**
   * This value differs from flow, the next constant, so a flow_right layout does not match a check
   * for flow.
   */
  String flowRight= "flow_right";

  String flow= "flow";
  String borderStyle= "border";

  String layout= "layout";
  String videoItem= "video_item";

  String childpageGroup=        "childpage_group";
  String childpageLinkItem=     "childpage_link_item";
  String buttonItem=            "button_item";
  String visible=               "visible";

  String  narrowPageStyle=      "narrowPageStyle";
  String  standardAd=           "standardAd";
  String  standardBI=           "standardBI";
  String  standardBC=           "standardBC";

  String  standardKind=         "standard";

  String  widePageStyle=        "widePageStyle";

  String  category=             "category";
  String  exclusivityId=        "exclusivityId";

  String  msg=                  "msg";

  /**
   * This and the PageStub, LearningPoint, Objective and TopicStub values start with a capital
   * letter, which an exact match must respect.
   */
  String courseOverview= "CourseOverview";

  String path= "path";

  String filter= "filter";

  String stage= "stage";

  String  graphicItem=             "graphic_item";
  String  animationItem=           "animation_item";
  String  templateFileName=        "templateFileName";
  String  tplVersion=              "tpl_version";

  String name= "name";

  String resourceItem= "resource_item";

  String container= "container";
  String style= "style";
  String componentId= "component_id";

  String target= "target";

  String behavior= "behavior";

  String value= "value";
  String linkToObjective= "linkToObjective";

  String pageStub= "PageStub";

  String domain= "domain";
  String minimizeQuestionRepeat= "minimizeQuestionRepeat";
  String maxQuestionsTopicTest= "maxQuestionsTopicTest";
  String showPercentageQuestionsTopicTest= "showPercentageQuestionsTopicTest";
  String maxQuestionsPostTest= "maxQuestionsPostTest";
  String showPercentageQuestionsPostTest= "showPercentageQuestionsPostTest";
  String maxQuestionsPreTest= "maxQuestionsPreTest";
  String showPercentageQuestionsPreTest= "showPercentageQuestionsPreTest";
  /**
   * Unlike the camel-case question settings above it, this value uses underscores
   * ("show_all_questions").
   */
  String showAllQuestions= "show_all_questions";

  String tested= "tested";

  String learningPoint= "LearningPoint";

  String objective= "Objective";

  /**
   * The field cannot be named package because that is a Java keyword, which is why the name and
   * value differ.
   */
  String packageName= "package";
  String testableObjectives= "testable_objectives";
  String assessments= "assessments";
  String topicIntro= "topicIntro";
  String topicApproxDuration= "topicApproxDuration";
  String topicType= "topicType";

  String file= "file";

  String topicStub= "TopicStub";
  String lesson= "lesson";

  String courseGoal= "courseGoal";

  String text= "text";

  String courseDescription= "courseDescription";
  String lessonTitle= "lessonTitle";

  String courseTitle= "courseTitle";
  String topicTitle= "topicTitle";
  String title= "title";

  String glossary= "glossary";

  String courseIndex= "courseIndex";
  String resources= "resources";

  String courseTranscript= "courseTranscript";
  String transcripts= "transcripts";

  String jobAidsCount= "jobAidsCount";
  String jobaids= "jobaids";
  String skillbriefs= "skillbriefs";
  String customized= "customized";

  String courseAudioFormats= "courseAudioFormats";

  String isPSVCourse= "isPSVCourse";
  String  nasbaReady=           "nasbaReady";
  String disableAudio=          "disableAudio";
  String selfMonitored=         "selfMonitored";
  String structureVersion= "structureVersion";

  String courseVersion= "courseVersion";

  String version= "version";
  String subtype= "subtype";
  /**
   * This holds the same text as typeAttribute in the effects block.
   */
  String type= "type";

  String courseType= "courseType";

  String dtdVersion= "dtdVersion";

  String courseLanguagePrefix= "courseLanguagePrefix";
  String language= "language";
  String courseNumber= "courseNumber";
  /**
   * StyleOverrides.copyAttributes skips this key, compared ignoring case, when its checkId flag is
   * true, so an element keeps its own id.
   */
  String idAttr= "id";

  }
