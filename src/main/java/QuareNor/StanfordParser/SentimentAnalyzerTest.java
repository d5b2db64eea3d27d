/*
 * Scores how alike two texts are by loading Stanford CoreNLP models into static fields and then
 * folding many heuristics into one double. shiftReduceParserInitiate has to run before
 * sentimentanalyzing, because the scorer reads the tagger, parsers, grammatical structure factory
 * and both pipelines that it fills. The score starts at -100. It loses points for the gap in token
 * counts, for mismatched sentiment predictions, for some node-vector products and for the distance
 * returned by LevenshteinDistance. It gains points for shared POS tags, matching constituent
 * labels, applicable grammatical relations and shared lemmas, and prints intermediate scores to
 * standard output.
 */
package QuareNor.StanfordParser;

import QuareNor.LevenshteinDistance;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.IndexedWord;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.neural.rnn.RNNCoreAnnotations;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.parser.shiftreduce.ShiftReduceParser;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.StanfordCoreNLP;
import edu.stanford.nlp.process.DocumentPreprocessor;
import edu.stanford.nlp.sentiment.SentimentCoreAnnotations;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.Constituent;
import edu.stanford.nlp.trees.GrammaticalRelation;
import edu.stanford.nlp.trees.GrammaticalStructure;
import edu.stanford.nlp.trees.GrammaticalStructureFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeCoreAnnotations;
import edu.stanford.nlp.trees.TreebankLanguagePack;
import edu.stanford.nlp.trees.TypedDependency;
import edu.stanford.nlp.trees.tregex.gui.Tdiff;
import edu.stanford.nlp.util.CoreMap;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.ejml.simple.SimpleMatrix;

/**
 * All fields and methods are static, so every caller shares the one set of models that
 * shiftReduceParserInitiate loads.
 */
public class SentimentAnalyzerTest {
    //model and tagger paths on the classpath
    private static String modelPath = "edu/stanford/nlp/models/srparser/englishSR.ser.gz";
    private static String sentimentModel = "edu/stanford/nlp/models/sentiment/sentiment.ser.gz";
    private static String parserModelPathUD = "edu/stanford/nlp/models/parser/nndep/english_UD.gz";
    /**
     * Used twice: as the LexicalizedParser that supplies the language pack and dependency factory,
     * and as the parse model of the sentiment pipeline.
     */
    private static String lexParserEnglishRNN = "edu/stanford/nlp/models/lexparser/englishRNN.ser.gz";
    private static String taggerPath = "edu/stanford/nlp/models/pos-tagger/english-left3words/english-left3words-distsim.tagger";
    private static MaxentTagger tagger;
    private static ShiftReduceParser model;
    
    /**
     * Passed to both model loaders so sentences are capped at 100 tokens, matching the
     * parse.maxlen of 100 set on both pipelines.
     */
    private static String[] options = { "-maxLength", "100" };
    private static LexicalizedParser lp;
    private static TreebankLanguagePack tlp;
    /**
     * Settings for the general pipeline, which gives the constituency trees and lemmas used by the
     * tree comparisons.
     */
    private static Properties props = new Properties();
    /**
     * Settings for the pipeline that yields sentiment-annotated trees, whose prediction and node
     * vectors are compared per sentence.
     */
    private static Properties propsSentiment = new Properties();
    private static GrammaticalStructureFactory gsf;

    private static StanfordCoreNLP pipeline;
    private static StanfordCoreNLP pipelineSentiment;

        /**
         * Loads every model and builds both pipelines; until it runs, the static fields are null
         * and sentimentanalyzing cannot work. Calling it again reloads all models and replaces the
         * pipelines.
         */
        public static void shiftReduceParserInitiate(){
            model = ShiftReduceParser.loadModel(modelPath, options);
                tagger = new MaxentTagger(taggerPath);
                lp = LexicalizedParser.loadModel(lexParserEnglishRNN,options);
                tlp = lp.getOp().langpack();
                gsf = tlp.grammaticalStructureFactory();
                props.setProperty("annotators", "tokenize,ssplit,pos,lemma,parse");
                props.setProperty("parse.model", modelPath);
                props.setProperty("parse.maxlen", "100");
                props.setProperty("parse.binaryTrees","true");

                // The sentiment annotator works on parse trees, so parse is listed before it, here
                // with the RNN lexicalized model rather than the shift-reduce one.
                propsSentiment.setProperty("annotators", "tokenize, ssplit, parse, sentiment");
                propsSentiment.setProperty("parse.model", lexParserEnglishRNN);
                propsSentiment.setProperty("parse.maxlen", "100");

                pipeline = new StanfordCoreNLP(props);
                pipelineSentiment = new StanfordCoreNLP(propsSentiment);
        }
        
       //this section is specific to stanford parser

           public static ShiftReduceParser getModel(){
               // These getters return null until shiftReduceParserInitiate has run.
               return model;}
           public static MaxentTagger getTagger(){
               return tagger;}
           public static LexicalizedParser getLp(){
               return lp;}
           public static TreebankLanguagePack getTlp(){
               return tlp;}
                                    
          
    
          // compares the two texts and returns a similarity score                                               
        public static double sentimentanalyzing(String firstText, String secondText) {
          // Higher means more alike, and the result has no fixed range. Each stage below adds to
          // or subtracts from this one running value, so reordering stages does not change the
          // result, but deleting one does.
          double score = -100;

          // The names are crossed: taggedwordlist1 is filled from secondText and taggedwordlist2
          // from firstText.
          List<List<TaggedWord>> taggedwordlist1 = new ArrayList<>();
          List<List<TaggedWord>> taggedwordlist2 = new ArrayList<>();

          // Each sentence is POS-tagged, parsed by the shift-reduce model, and the tagged leaves
          // of the tree are kept, so tags come from the tree rather than straight from the tagger.
          DocumentPreprocessor tokenizer = new DocumentPreprocessor(new StringReader(secondText));

           for ( List<HasWord> sentence : tokenizer) {
             List<TaggedWord> tagged1 = tagger.tagSentence(sentence);
             Tree tree = model.apply(tagged1);
             ArrayList<TaggedWord> taggedYield = tree.taggedYield();
             taggedwordlist1.add(taggedYield);

           }

          tokenizer = new DocumentPreprocessor(new StringReader(firstText));

             for ( List<HasWord> sentence : tokenizer) {
             List<TaggedWord> tagged1 = tagger.tagSentence(sentence);
             Tree tree = model.apply(tagged1);
             ArrayList<TaggedWord> taggedYield = tree.taggedYield();
             taggedwordlist2.add(taggedYield);

           }
             //Using the tagged words, we count how many tagged words there are in the comment and post content
             int counter = 0;
             // counter ends as the token count of firstText and counter1 as that of secondText.
             int counter1 = 0;
             for(List<TaggedWord> taggedlist2 : taggedwordlist2)
             { 
               counter += taggedlist2.size();
                 }
             for(List<TaggedWord> taggedlist1 : taggedwordlist1) {
                 counter1 += taggedlist1.size(); 
                 }
             
             // Absolute gap in token counts, times 16. For example, 12 tokens against 9 gives 3 *
             // 16 = 48 points removed.
             int overValue = (counter>=counter1) ? counter - counter1 : counter1 - counter;
             overValue = overValue*16;
              while (overValue > 0){ 
                  overValue--;score -= 1;}
              System.out.println("Score Post overValue: " +score+"\n");
              
              //to get to tagged words from the tagged words lists                    
        for (List<TaggedWord> TGWList : taggedwordlist1) {
         for (TaggedWord TGW : TGWList) {
                // The seen-tag list is rebuilt for every secondText token, so a tag repeated in
                // secondText is rewarded again each time. For example, secondText tags NN, NN, VB
                // against a firstText holding NN and VB gives 3 * 64 = 192. The ":" tag never
                // scores.
                List<String>tgwlist1 = new ArrayList<>();                               
                 for (List<TaggedWord> taggedlist2 : taggedwordlist2) {
                     for(TaggedWord TGW1 : taggedlist2) {
                                if (TGW.tag().equals(TGW1.tag()) && !TGW.tag().equals(":") && !tgwlist1.contains(TGW1.tag()) ) {
                                      score += 64; 
                                      tgwlist1.add(TGW.tag());
                                  }
                     }
                 }
         }
        }
                    //annotates comment section string                                                                                                          
        Annotation annotation = new Annotation(secondText);
        // The secondText trees are collected first so each firstText sentence below can be paired
        // with every one of them.
        pipeline.annotate(annotation);
           //creates a new arraylist to store stanford parser tree from comment section                                                                                                                                                                                                                                
           List<Tree> sentenceConstituencyParseList = new ArrayList<>();
           for (CoreMap sentence : annotation.get(CoreAnnotations.SentencesAnnotation.class))
           {
            Tree sentenceConstituencyParse = sentence.get(TreeCoreAnnotations.TreeAnnotation.class);
                        sentenceConstituencyParseList.add(sentenceConstituencyParse);
            }
           //annotates post section strings                                                                                                          
        Annotation annotation1 = new Annotation(firstText);
        pipeline.annotate(annotation1);

        for (CoreMap sentence : annotation1.get(CoreAnnotations.SentencesAnnotation.class)) {
        Tree sentenceConstituencyParse = sentence.get(TreeCoreAnnotations.TreeAnnotation.class);

                    // gs belongs to the current firstText sentence. filerTreeContent is also per
                    // firstText sentence, so a lemma is rewarded at most once per firstText
                    // sentence, however many secondText sentences share it.
                    GrammaticalStructure gs = gsf.newGrammaticalStructure(sentenceConstituencyParse);
                    Collection<TypedDependency> allTypedDependencies = gs.allTypedDependencies();
                    List<String> filerTreeContent = new ArrayList<>();
                    
                    // iterates through the comment section trees                    
                for (Tree sentenceConstituencyParse1 : sentenceConstituencyParseList) {
                                                        
                    // markDiff in both directions gives the constituents found only in each tree.
                    // Each label value present in both difference sets adds 64 once per tree pair.
                    Set<Constituent> inT1notT2 = Tdiff.markDiff(sentenceConstituencyParse, sentenceConstituencyParse1);
                    Set<Constituent> inT2notT1 = Tdiff.markDiff(sentenceConstituencyParse1, sentenceConstituencyParse);

                    // we compare each tree content in post and comment to see node differences and examine the similar labels                   
                    List<String> constiLabels = new ArrayList<>();

                    for (Constituent consti : inT1notT2) {
                        for (Constituent consti1 : inT2notT1) {
                            if (consti.value().equals(consti1.value()) && !constiLabels.contains( consti.value())) {
                                score += 64;
                                constiLabels.add(consti.value());
                            }
                        }
                        }
                    // For each secondText dependency, the relation that the firstText structure
                    // holds between the same governor and dependent earns 900 if it applies to the
                    // firstText tree. The dependency's own relation earns 256 under the same test.
                    GrammaticalStructure gs1 = gsf.newGrammaticalStructure(sentenceConstituencyParse1);
                    Collection<TypedDependency> allTypedDependencies1 = gs1.allTypedDependencies();
                    for (TypedDependency TDY1 : allTypedDependencies1){
                        IndexedWord dep = TDY1.dep();
                        IndexedWord gov = TDY1.gov();
                        GrammaticalRelation grammaticalRelation = gs.getGrammaticalRelation(gov,dep);
                        if(grammaticalRelation.isApplicable(sentenceConstituencyParse))
                        { score += 900;}
                        GrammaticalRelation reln = TDY1.reln();
                        if (reln.isApplicable(sentenceConstituencyParse))
                        {score += 256;}
                        }
                        // same exercise is performed with the post section dependencies
                        for (TypedDependency TDY : allTypedDependencies) {
                           // Mirror of the loop above: firstText dependencies are checked against
                           // the secondText structure and tree, with the same 900 and 256 rewards.
                           IndexedWord dep = TDY.dep();
                           IndexedWord gov = TDY.gov();
                           GrammaticalRelation grammaticalRelation = gs1.getGrammaticalRelation(gov,dep);
                           if(grammaticalRelation.isApplicable(sentenceConstituencyParse1)){ score +=900;}
                                    GrammaticalRelation reln = TDY.reln();
                                    if (reln.isApplicable(sentenceConstituencyParse1))
                                    {score += 256;}                
                         }
                     //rewards each lemma shared by the post and comment trees once
                    for(CoreLabel LBW: sentenceConstituencyParse.taggedLabeledYield()){
                           // Every pairing of leaves is compared, and each new shared lemma adds
                           // 1500, which makes this the largest single reward in the method.
                           for (CoreLabel LBW1 : sentenceConstituencyParse1.taggedLabeledYield()){                                                 
                              if(LBW.lemma().equals(LBW1.lemma())&&(!filerTreeContent.contains(LBW.lemma()))) {
                                filerTreeContent.add(LBW.lemma());
                                score += 1500;
                          }                  
                        }
                    }
                          
                }

        }
         //sentiment analysis on post
         Annotation annotationSentiment1  = pipelineSentiment.process(firstText);
         // Each firstText sentence contributes its root's prediction vector and node vector, and
         // every secondText sentence is later compared against all of them.
         List<SimpleMatrix> simpleSMXlist = new ArrayList<>();
         List<SimpleMatrix> simpleSMXlistVector = new ArrayList<>();

         for(CoreMap sentence : annotationSentiment1.get(CoreAnnotations.SentencesAnnotation.class)){
         Tree tree = sentence.get(SentimentCoreAnnotations.SentimentAnnotatedTree.class);
         SimpleMatrix predictions = RNNCoreAnnotations.getPredictions(tree);
         SimpleMatrix nodeVector = RNNCoreAnnotations.getNodeVector(tree);
         simpleSMXlist.add(predictions);
         simpleSMXlistVector.add(nodeVector);
         }
         //sentiment analysis on comment                    
         annotationSentiment1  = pipelineSentiment.process(secondText);
         for(CoreMap sentence : annotationSentiment1.get(CoreAnnotations.SentencesAnnotation.class)){
             Tree tree = sentence.get(SentimentCoreAnnotations.SentimentAnnotatedTree.class);
             SimpleMatrix predictions = RNNCoreAnnotations.getPredictions(tree);
             SimpleMatrix nodeVector = RNNCoreAnnotations.getNodeVector(tree);
             //dot product operation to measure how similar the sentencevector are with each other in terms of how positive it is                                                                                                                                                                    
             for (SimpleMatrix simpleSMX : simpleSMXlist) {
                 // The scaled dot product is measured by its distance from 50, then multiplied by
                 // 25 and subtracted. For example, a dot of 0.3 becomes 30, distance 20, so 500
                 // points are removed; a dot of 0.9 gives distance 40 and 1000 removed.
                 double dot = predictions.dot(simpleSMX);
                 dot*=100;
                 double subtracter = (dot>50.0)? dot - 50 : 50 - dot;
                 System.out.println("score pre dot: "+score+"\nsubtracter: "+subtracter+"\n");
                 subtracter = subtracter*25;
                 // Subtracting one at a time while above zero rounds a fractional penalty up, so a
                 // penalty of 12.4 removes 13 points.
                 while (subtracter>0.0){subtracter-=1;score-=1.0;}
                 System.out.println("score post dot: "+score+"\n");                                        
                 }
             
             //we take the two node vectors and the sum of the elements of their kron product. There
             //is manual value tuning here to reward or penalize the overlap
             for (SimpleMatrix simpleSMX : simpleSMXlistVector) {
                 // A dot product below 0.1, including any negative value, adds 256 on its own,
                 // separately from the band test that follows.
                 double dot = nodeVector.dot(simpleSMX);
                 SimpleMatrix SMX = nodeVector.kron(simpleSMX);
                 // The element sum of a Kronecker product equals the product of the two vectors'
                 // element sums. For example, sums of 0.5 and 0.1 give 0.05.
                 double elementSum = SMX.elementSum();
                 // Rounding to two decimals decides the band near the edges: a raw 0.0996 becomes
                 // 0.1 and falls into the last branch.
                 elementSum = Math.round(elementSum*100.0)/100.0;
                 System.out.println("kron SMX elementSum: "+elementSum+"\n");
                 // The bands are an open interval from 0 to 0.1, which adds 1300, and an open
                 // interval from 0.1 to 1, which removes 1100. Everything else removes 1424,
                 // including exactly 0, exactly 0.1, negatives and values of 1 or more.
                 if (dot<0.1){score += 256;}
                  if(elementSum < 0.1 && elementSum > 0){
                      score += 1300;

                   }
                  else if (elementSum > 0.1 && elementSum < 1){
                       score -= 1100;
                   }
                  else{
                      score -=  1424;} 
             }
             }
             // Levenshtein distance is used to detect similarities in the two strings
          int SentenceScoreDiff = LevenshteinDistance.computeLevenshteinDistance(firstText, secondText);
          // The distance between the raw strings costs 15 points per unit. For example, a distance
          // of 7 removes 105.
          SentenceScoreDiff = SentenceScoreDiff*15;

              while(SentenceScoreDiff > 0){SentenceScoreDiff--;score-=1;}                          
              // Printing the final score together with both texts gives a log of each pair scored.
              System.out.println("Final current score: "+score+"\nSentences: "+firstText+"\n"+secondText+"\n\n\n");
       
        // This returns the running total unchanged, so no normalisation takes place and long,
        // dissimilar texts can go far below the starting -100.
        return score;
        }
}
