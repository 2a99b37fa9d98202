package us.sollevo.issandips;

import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public interface ISSListener extends ParseTreeListener {
    /**
	 * Enter a parse tree produced by {@link ISSParser#expression}.
	 * @param ctx the parse tree
	 */
	void enterExpression(@NotNull ISSParser.ExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#expression}.
	 * @param ctx the parse tree
	 */
	void exitExpression(@NotNull ISSParser.ExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#declarator}.
	 * @param ctx the parse tree
	 */
	void enterDeclarator(@NotNull ISSParser.DeclaratorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#declarator}.
	 * @param ctx the parse tree
	 */
	void exitDeclarator(@NotNull ISSParser.DeclaratorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#expressionStatement}.
	 * @param ctx the parse tree
	 */
	void enterExpressionStatement(@NotNull ISSParser.ExpressionStatementContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#expressionStatement}.
	 * @param ctx the parse tree
	 */
	void exitExpressionStatement(@NotNull ISSParser.ExpressionStatementContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#unaryExpression}.
	 * @param ctx the parse tree
	 */
	void enterUnaryExpression(@NotNull ISSParser.UnaryExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#unaryExpression}.
	 * @param ctx the parse tree
	 */
	void exitUnaryExpression(@NotNull ISSParser.UnaryExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#designation}.
	 * @param ctx the parse tree
	 */
	void enterDesignation(@NotNull ISSParser.DesignationContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#designation}.
	 * @param ctx the parse tree
	 */
	void exitDesignation(@NotNull ISSParser.DesignationContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#parameterDeclaration}.
	 * @param ctx the parse tree
	 */
	void enterParameterDeclaration(@NotNull ISSParser.ParameterDeclarationContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#parameterDeclaration}.
	 * @param ctx the parse tree
	 */
	void exitParameterDeclaration(@NotNull ISSParser.ParameterDeclarationContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#nestedParenthesesBlock}.
	 * @param ctx the parse tree
	 */
	void enterNestedParenthesesBlock(@NotNull ISSParser.NestedParenthesesBlockContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#nestedParenthesesBlock}.
	 * @param ctx the parse tree
	 */
	void exitNestedParenthesesBlock(@NotNull ISSParser.NestedParenthesesBlockContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#parameterTypeList}.
	 * @param ctx the parse tree
	 */
	void enterParameterTypeList(@NotNull ISSParser.ParameterTypeListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#parameterTypeList}.
	 * @param ctx the parse tree
	 */
	void exitParameterTypeList(@NotNull ISSParser.ParameterTypeListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#designator}.
	 * @param ctx the parse tree
	 */
	void enterDesignator(@NotNull ISSParser.DesignatorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#designator}.
	 * @param ctx the parse tree
	 */
	void exitDesignator(@NotNull ISSParser.DesignatorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#primaryExpression}.
	 * @param ctx the parse tree
	 */
	void enterPrimaryExpression(@NotNull ISSParser.PrimaryExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#primaryExpression}.
	 * @param ctx the parse tree
	 */
	void exitPrimaryExpression(@NotNull ISSParser.PrimaryExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#structOrUnion}.
	 * @param ctx the parse tree
	 */
	void enterStructOrUnion(@NotNull ISSParser.StructOrUnionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#structOrUnion}.
	 * @param ctx the parse tree
	 */
	void exitStructOrUnion(@NotNull ISSParser.StructOrUnionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#initDeclarator}.
	 * @param ctx the parse tree
	 */
	void enterInitDeclarator(@NotNull ISSParser.InitDeclaratorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#initDeclarator}.
	 * @param ctx the parse tree
	 */
	void exitInitDeclarator(@NotNull ISSParser.InitDeclaratorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#storageClassSpecifier}.
	 * @param ctx the parse tree
	 */
	void enterStorageClassSpecifier(@NotNull ISSParser.StorageClassSpecifierContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#storageClassSpecifier}.
	 * @param ctx the parse tree
	 */
	void exitStorageClassSpecifier(@NotNull ISSParser.StorageClassSpecifierContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#typeQualifierList}.
	 * @param ctx the parse tree
	 */
	void enterTypeQualifierList(@NotNull ISSParser.TypeQualifierListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#typeQualifierList}.
	 * @param ctx the parse tree
	 */
	void exitTypeQualifierList(@NotNull ISSParser.TypeQualifierListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#structDeclarator}.
	 * @param ctx the parse tree
	 */
	void enterStructDeclarator(@NotNull ISSParser.StructDeclaratorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#structDeclarator}.
	 * @param ctx the parse tree
	 */
	void exitStructDeclarator(@NotNull ISSParser.StructDeclaratorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#parameterList}.
	 * @param ctx the parse tree
	 */
	void enterParameterList(@NotNull ISSParser.ParameterListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#parameterList}.
	 * @param ctx the parse tree
	 */
	void exitParameterList(@NotNull ISSParser.ParameterListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#enumerator}.
	 * @param ctx the parse tree
	 */
	void enterEnumerator(@NotNull ISSParser.EnumeratorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#enumerator}.
	 * @param ctx the parse tree
	 */
	void exitEnumerator(@NotNull ISSParser.EnumeratorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#declarationList}.
	 * @param ctx the parse tree
	 */
	void enterDeclarationList(@NotNull ISSParser.DeclarationListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#declarationList}.
	 * @param ctx the parse tree
	 */
	void exitDeclarationList(@NotNull ISSParser.DeclarationListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#shiftExpression}.
	 * @param ctx the parse tree
	 */
	void enterShiftExpression(@NotNull ISSParser.ShiftExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#shiftExpression}.
	 * @param ctx the parse tree
	 */
	void exitShiftExpression(@NotNull ISSParser.ShiftExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#blockItemList}.
	 * @param ctx the parse tree
	 */
	void enterBlockItemList(@NotNull ISSParser.BlockItemListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#blockItemList}.
	 * @param ctx the parse tree
	 */
	void exitBlockItemList(@NotNull ISSParser.BlockItemListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#typedefName}.
	 * @param ctx the parse tree
	 */
	void enterTypedefName(@NotNull ISSParser.TypedefNameContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#typedefName}.
	 * @param ctx the parse tree
	 */
	void exitTypedefName(@NotNull ISSParser.TypedefNameContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#declaration}.
	 * @param ctx the parse tree
	 */
	void enterDeclaration(@NotNull ISSParser.DeclarationContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#declaration}.
	 * @param ctx the parse tree
	 */
	void exitDeclaration(@NotNull ISSParser.DeclarationContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#designatorList}.
	 * @param ctx the parse tree
	 */
	void enterDesignatorList(@NotNull ISSParser.DesignatorListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#designatorList}.
	 * @param ctx the parse tree
	 */
	void exitDesignatorList(@NotNull ISSParser.DesignatorListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#assignmentExpression}.
	 * @param ctx the parse tree
	 */
	void enterAssignmentExpression(@NotNull ISSParser.AssignmentExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#assignmentExpression}.
	 * @param ctx the parse tree
	 */
	void exitAssignmentExpression(@NotNull ISSParser.AssignmentExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#case_statement}.
	 * @param ctx the parse tree
	 */
	void enterCase_statement(@NotNull ISSParser.Case_statementContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#case_statement}.
	 * @param ctx the parse tree
	 */
	void exitCase_statement(@NotNull ISSParser.Case_statementContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#genericSelection}.
	 * @param ctx the parse tree
	 */
	void enterGenericSelection(@NotNull ISSParser.GenericSelectionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#genericSelection}.
	 * @param ctx the parse tree
	 */
	void exitGenericSelection(@NotNull ISSParser.GenericSelectionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#selectionStatement}.
	 * @param ctx the parse tree
	 */
	void enterSelectionStatement(@NotNull ISSParser.SelectionStatementContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#selectionStatement}.
	 * @param ctx the parse tree
	 */
	void exitSelectionStatement(@NotNull ISSParser.SelectionStatementContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#argumentExpressionList}.
	 * @param ctx the parse tree
	 */
	void enterArgumentExpressionList(@NotNull ISSParser.ArgumentExpressionListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#argumentExpressionList}.
	 * @param ctx the parse tree
	 */
	void exitArgumentExpressionList(@NotNull ISSParser.ArgumentExpressionListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#additiveExpression}.
	 * @param ctx the parse tree
	 */
	void enterAdditiveExpression(@NotNull ISSParser.AdditiveExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#additiveExpression}.
	 * @param ctx the parse tree
	 */
	void exitAdditiveExpression(@NotNull ISSParser.AdditiveExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#declarationSpecifier}.
	 * @param ctx the parse tree
	 */
	void enterDeclarationSpecifier(@NotNull ISSParser.DeclarationSpecifierContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#declarationSpecifier}.
	 * @param ctx the parse tree
	 */
	void exitDeclarationSpecifier(@NotNull ISSParser.DeclarationSpecifierContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#postfixExpression}.
	 * @param ctx the parse tree
	 */
	void enterPostfixExpression(@NotNull ISSParser.PostfixExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#postfixExpression}.
	 * @param ctx the parse tree
	 */
	void exitPostfixExpression(@NotNull ISSParser.PostfixExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#alignmentSpecifier}.
	 * @param ctx the parse tree
	 */
	void enterAlignmentSpecifier(@NotNull ISSParser.AlignmentSpecifierContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#alignmentSpecifier}.
	 * @param ctx the parse tree
	 */
	void exitAlignmentSpecifier(@NotNull ISSParser.AlignmentSpecifierContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#statement}.
	 * @param ctx the parse tree
	 */
	void enterStatement(@NotNull ISSParser.StatementContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#statement}.
	 * @param ctx the parse tree
	 */
	void exitStatement(@NotNull ISSParser.StatementContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#exclusiveOrExpression}.
	 * @param ctx the parse tree
	 */
	void enterExclusiveOrExpression(@NotNull ISSParser.ExclusiveOrExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#exclusiveOrExpression}.
	 * @param ctx the parse tree
	 */
	void exitExclusiveOrExpression(@NotNull ISSParser.ExclusiveOrExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#unaryOperator}.
	 * @param ctx the parse tree
	 */
	void enterUnaryOperator(@NotNull ISSParser.UnaryOperatorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#unaryOperator}.
	 * @param ctx the parse tree
	 */
	void exitUnaryOperator(@NotNull ISSParser.UnaryOperatorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#genericAssociation}.
	 * @param ctx the parse tree
	 */
	void enterGenericAssociation(@NotNull ISSParser.GenericAssociationContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#genericAssociation}.
	 * @param ctx the parse tree
	 */
	void exitGenericAssociation(@NotNull ISSParser.GenericAssociationContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#functionDefinition}.
	 * @param ctx the parse tree
	 */
	void enterFunctionDefinition(@NotNull ISSParser.FunctionDefinitionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#functionDefinition}.
	 * @param ctx the parse tree
	 */
	void exitFunctionDefinition(@NotNull ISSParser.FunctionDefinitionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#constantExpression}.
	 * @param ctx the parse tree
	 */
	void enterConstantExpression(@NotNull ISSParser.ConstantExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#constantExpression}.
	 * @param ctx the parse tree
	 */
	void exitConstantExpression(@NotNull ISSParser.ConstantExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#structDeclarationList}.
	 * @param ctx the parse tree
	 */
	void enterStructDeclarationList(@NotNull ISSParser.StructDeclarationListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#structDeclarationList}.
	 * @param ctx the parse tree
	 */
	void exitStructDeclarationList(@NotNull ISSParser.StructDeclarationListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#initializerList}.
	 * @param ctx the parse tree
	 */
	void enterInitializerList(@NotNull ISSParser.InitializerListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#initializerList}.
	 * @param ctx the parse tree
	 */
	void exitInitializerList(@NotNull ISSParser.InitializerListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#pointer}.
	 * @param ctx the parse tree
	 */
	void enterPointer(@NotNull ISSParser.PointerContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#pointer}.
	 * @param ctx the parse tree
	 */
	void exitPointer(@NotNull ISSParser.PointerContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#declarationSpecifiers}.
	 * @param ctx the parse tree
	 */
	void enterDeclarationSpecifiers(@NotNull ISSParser.DeclarationSpecifiersContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#declarationSpecifiers}.
	 * @param ctx the parse tree
	 */
	void exitDeclarationSpecifiers(@NotNull ISSParser.DeclarationSpecifiersContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#structDeclaration}.
	 * @param ctx the parse tree
	 */
	void enterStructDeclaration(@NotNull ISSParser.StructDeclarationContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#structDeclaration}.
	 * @param ctx the parse tree
	 */
	void exitStructDeclaration(@NotNull ISSParser.StructDeclarationContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#enumSpecifier}.
	 * @param ctx the parse tree
	 */
	void enterEnumSpecifier(@NotNull ISSParser.EnumSpecifierContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#enumSpecifier}.
	 * @param ctx the parse tree
	 */
	void exitEnumSpecifier(@NotNull ISSParser.EnumSpecifierContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#multiplicativeExpression}.
	 * @param ctx the parse tree
	 */
	void enterMultiplicativeExpression(@NotNull ISSParser.MultiplicativeExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#multiplicativeExpression}.
	 * @param ctx the parse tree
	 */
	void exitMultiplicativeExpression(@NotNull ISSParser.MultiplicativeExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#assignmentOperator}.
	 * @param ctx the parse tree
	 */
	void enterAssignmentOperator(@NotNull ISSParser.AssignmentOperatorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#assignmentOperator}.
	 * @param ctx the parse tree
	 */
	void exitAssignmentOperator(@NotNull ISSParser.AssignmentOperatorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#staticAssertDeclaration}.
	 * @param ctx the parse tree
	 */
	void enterStaticAssertDeclaration(@NotNull ISSParser.StaticAssertDeclarationContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#staticAssertDeclaration}.
	 * @param ctx the parse tree
	 */
	void exitStaticAssertDeclaration(@NotNull ISSParser.StaticAssertDeclarationContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#declarationSpecifiers2}.
	 * @param ctx the parse tree
	 */
	void enterDeclarationSpecifiers2(@NotNull ISSParser.DeclarationSpecifiers2Context ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#declarationSpecifiers2}.
	 * @param ctx the parse tree
	 */
	void exitDeclarationSpecifiers2(@NotNull ISSParser.DeclarationSpecifiers2Context ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#atomicTypeSpecifier}.
	 * @param ctx the parse tree
	 */
	void enterAtomicTypeSpecifier(@NotNull ISSParser.AtomicTypeSpecifierContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#atomicTypeSpecifier}.
	 * @param ctx the parse tree
	 */
	void exitAtomicTypeSpecifier(@NotNull ISSParser.AtomicTypeSpecifierContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#compilationUnit}.
	 * @param ctx the parse tree
	 */
	void enterCompilationUnit(@NotNull ISSParser.CompilationUnitContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#compilationUnit}.
	 * @param ctx the parse tree
	 */
	void exitCompilationUnit(@NotNull ISSParser.CompilationUnitContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#directDeclarator}.
	 * @param ctx the parse tree
	 */
	void enterDirectDeclarator(@NotNull ISSParser.DirectDeclaratorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#directDeclarator}.
	 * @param ctx the parse tree
	 */
	void exitDirectDeclarator(@NotNull ISSParser.DirectDeclaratorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#gccAttributeSpecifier}.
	 * @param ctx the parse tree
	 */
	void enterGccAttributeSpecifier(@NotNull ISSParser.GccAttributeSpecifierContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#gccAttributeSpecifier}.
	 * @param ctx the parse tree
	 */
	void exitGccAttributeSpecifier(@NotNull ISSParser.GccAttributeSpecifierContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#directAbstractDeclarator}.
	 * @param ctx the parse tree
	 */
	void enterDirectAbstractDeclarator(@NotNull ISSParser.DirectAbstractDeclaratorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#directAbstractDeclarator}.
	 * @param ctx the parse tree
	 */
	void exitDirectAbstractDeclarator(@NotNull ISSParser.DirectAbstractDeclaratorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#identifierList}.
	 * @param ctx the parse tree
	 */
	void enterIdentifierList(@NotNull ISSParser.IdentifierListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#identifierList}.
	 * @param ctx the parse tree
	 */
	void exitIdentifierList(@NotNull ISSParser.IdentifierListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#typeSpecifier}.
	 * @param ctx the parse tree
	 */
	void enterTypeSpecifier(@NotNull ISSParser.TypeSpecifierContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#typeSpecifier}.
	 * @param ctx the parse tree
	 */
	void exitTypeSpecifier(@NotNull ISSParser.TypeSpecifierContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#conditionalExpression}.
	 * @param ctx the parse tree
	 */
	void enterConditionalExpression(@NotNull ISSParser.ConditionalExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#conditionalExpression}.
	 * @param ctx the parse tree
	 */
	void exitConditionalExpression(@NotNull ISSParser.ConditionalExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#translationUnit}.
	 * @param ctx the parse tree
	 */
	void enterTranslationUnit(@NotNull ISSParser.TranslationUnitContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#translationUnit}.
	 * @param ctx the parse tree
	 */
	void exitTranslationUnit(@NotNull ISSParser.TranslationUnitContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#andExpression}.
	 * @param ctx the parse tree
	 */
	void enterAndExpression(@NotNull ISSParser.AndExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#andExpression}.
	 * @param ctx the parse tree
	 */
	void exitAndExpression(@NotNull ISSParser.AndExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#structOrUnionSpecifier}.
	 * @param ctx the parse tree
	 */
	void enterStructOrUnionSpecifier(@NotNull ISSParser.StructOrUnionSpecifierContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#structOrUnionSpecifier}.
	 * @param ctx the parse tree
	 */
	void exitStructOrUnionSpecifier(@NotNull ISSParser.StructOrUnionSpecifierContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#labeledStatement}.
	 * @param ctx the parse tree
	 */
	void enterLabeledStatement(@NotNull ISSParser.LabeledStatementContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#labeledStatement}.
	 * @param ctx the parse tree
	 */
	void exitLabeledStatement(@NotNull ISSParser.LabeledStatementContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#relationalExpression}.
	 * @param ctx the parse tree
	 */
	void enterRelationalExpression(@NotNull ISSParser.RelationalExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#relationalExpression}.
	 * @param ctx the parse tree
	 */
	void exitRelationalExpression(@NotNull ISSParser.RelationalExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#enumerationConstant}.
	 * @param ctx the parse tree
	 */
	void enterEnumerationConstant(@NotNull ISSParser.EnumerationConstantContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#enumerationConstant}.
	 * @param ctx the parse tree
	 */
	void exitEnumerationConstant(@NotNull ISSParser.EnumerationConstantContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#gccAttribute}.
	 * @param ctx the parse tree
	 */
	void enterGccAttribute(@NotNull ISSParser.GccAttributeContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#gccAttribute}.
	 * @param ctx the parse tree
	 */
	void exitGccAttribute(@NotNull ISSParser.GccAttributeContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#gccDeclaratorExtension}.
	 * @param ctx the parse tree
	 */
	void enterGccDeclaratorExtension(@NotNull ISSParser.GccDeclaratorExtensionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#gccDeclaratorExtension}.
	 * @param ctx the parse tree
	 */
	void exitGccDeclaratorExtension(@NotNull ISSParser.GccDeclaratorExtensionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#iterationStatement}.
	 * @param ctx the parse tree
	 */
	void enterIterationStatement(@NotNull ISSParser.IterationStatementContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#iterationStatement}.
	 * @param ctx the parse tree
	 */
	void exitIterationStatement(@NotNull ISSParser.IterationStatementContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#gccAttributeList}.
	 * @param ctx the parse tree
	 */
	void enterGccAttributeList(@NotNull ISSParser.GccAttributeListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#gccAttributeList}.
	 * @param ctx the parse tree
	 */
	void exitGccAttributeList(@NotNull ISSParser.GccAttributeListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#typeQualifier}.
	 * @param ctx the parse tree
	 */
	void enterTypeQualifier(@NotNull ISSParser.TypeQualifierContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#typeQualifier}.
	 * @param ctx the parse tree
	 */
	void exitTypeQualifier(@NotNull ISSParser.TypeQualifierContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#enumeratorList}.
	 * @param ctx the parse tree
	 */
	void enterEnumeratorList(@NotNull ISSParser.EnumeratorListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#enumeratorList}.
	 * @param ctx the parse tree
	 */
	void exitEnumeratorList(@NotNull ISSParser.EnumeratorListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#compoundStatement}.
	 * @param ctx the parse tree
	 */
	void enterCompoundStatement(@NotNull ISSParser.CompoundStatementContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#compoundStatement}.
	 * @param ctx the parse tree
	 */
	void exitCompoundStatement(@NotNull ISSParser.CompoundStatementContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#jumpStatement}.
	 * @param ctx the parse tree
	 */
	void enterJumpStatement(@NotNull ISSParser.JumpStatementContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#jumpStatement}.
	 * @param ctx the parse tree
	 */
	void exitJumpStatement(@NotNull ISSParser.JumpStatementContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#blockItem}.
	 * @param ctx the parse tree
	 */
	void enterBlockItem(@NotNull ISSParser.BlockItemContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#blockItem}.
	 * @param ctx the parse tree
	 */
	void exitBlockItem(@NotNull ISSParser.BlockItemContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#logicalAndExpression}.
	 * @param ctx the parse tree
	 */
	void enterLogicalAndExpression(@NotNull ISSParser.LogicalAndExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#logicalAndExpression}.
	 * @param ctx the parse tree
	 */
	void exitLogicalAndExpression(@NotNull ISSParser.LogicalAndExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#abstractDeclarator}.
	 * @param ctx the parse tree
	 */
	void enterAbstractDeclarator(@NotNull ISSParser.AbstractDeclaratorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#abstractDeclarator}.
	 * @param ctx the parse tree
	 */
	void exitAbstractDeclarator(@NotNull ISSParser.AbstractDeclaratorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#typeName}.
	 * @param ctx the parse tree
	 */
	void enterTypeName(@NotNull ISSParser.TypeNameContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#typeName}.
	 * @param ctx the parse tree
	 */
	void exitTypeName(@NotNull ISSParser.TypeNameContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#logicalOrExpression}.
	 * @param ctx the parse tree
	 */
	void enterLogicalOrExpression(@NotNull ISSParser.LogicalOrExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#logicalOrExpression}.
	 * @param ctx the parse tree
	 */
	void exitLogicalOrExpression(@NotNull ISSParser.LogicalOrExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#inclusiveOrExpression}.
	 * @param ctx the parse tree
	 */
	void enterInclusiveOrExpression(@NotNull ISSParser.InclusiveOrExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#inclusiveOrExpression}.
	 * @param ctx the parse tree
	 */
	void exitInclusiveOrExpression(@NotNull ISSParser.InclusiveOrExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#genericAssocList}.
	 * @param ctx the parse tree
	 */
	void enterGenericAssocList(@NotNull ISSParser.GenericAssocListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#genericAssocList}.
	 * @param ctx the parse tree
	 */
	void exitGenericAssocList(@NotNull ISSParser.GenericAssocListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#functionSpecifier}.
	 * @param ctx the parse tree
	 */
	void enterFunctionSpecifier(@NotNull ISSParser.FunctionSpecifierContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#functionSpecifier}.
	 * @param ctx the parse tree
	 */
	void exitFunctionSpecifier(@NotNull ISSParser.FunctionSpecifierContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#equalityExpression}.
	 * @param ctx the parse tree
	 */
	void enterEqualityExpression(@NotNull ISSParser.EqualityExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#equalityExpression}.
	 * @param ctx the parse tree
	 */
	void exitEqualityExpression(@NotNull ISSParser.EqualityExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#structDeclaratorList}.
	 * @param ctx the parse tree
	 */
	void enterStructDeclaratorList(@NotNull ISSParser.StructDeclaratorListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#structDeclaratorList}.
	 * @param ctx the parse tree
	 */
	void exitStructDeclaratorList(@NotNull ISSParser.StructDeclaratorListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#castExpression}.
	 * @param ctx the parse tree
	 */
	void enterCastExpression(@NotNull ISSParser.CastExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#castExpression}.
	 * @param ctx the parse tree
	 */
	void exitCastExpression(@NotNull ISSParser.CastExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#specifierQualifierList}.
	 * @param ctx the parse tree
	 */
	void enterSpecifierQualifierList(@NotNull ISSParser.SpecifierQualifierListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#specifierQualifierList}.
	 * @param ctx the parse tree
	 */
	void exitSpecifierQualifierList(@NotNull ISSParser.SpecifierQualifierListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#externalDeclaration}.
	 * @param ctx the parse tree
	 */
	void enterExternalDeclaration(@NotNull ISSParser.ExternalDeclarationContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#externalDeclaration}.
	 * @param ctx the parse tree
	 */
	void exitExternalDeclaration(@NotNull ISSParser.ExternalDeclarationContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#initializer}.
	 * @param ctx the parse tree
	 */
	void enterInitializer(@NotNull ISSParser.InitializerContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#initializer}.
	 * @param ctx the parse tree
	 */
	void exitInitializer(@NotNull ISSParser.InitializerContext ctx);
	/**
	 * Enter a parse tree produced by {@link ISSParser#initDeclaratorList}.
	 * @param ctx the parse tree
	 */
	void enterInitDeclaratorList(@NotNull ISSParser.InitDeclaratorListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ISSParser#initDeclaratorList}.
	 * @param ctx the parse tree
	 */
	void exitInitDeclaratorList(@NotNull ISSParser.InitDeclaratorListContext ctx);
}
